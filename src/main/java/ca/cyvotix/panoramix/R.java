package ca.cyvotix.panoramix;

public final class R {

	private R() {

	}

}
