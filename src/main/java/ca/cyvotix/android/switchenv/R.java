package ca.cyvotix.android.switchenv;

public final class R {
	private R() {
	}
}
