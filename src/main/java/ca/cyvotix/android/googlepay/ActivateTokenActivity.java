package ca.cyvotix.android.googlepay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import ca.cyvotix.android.custom.BncMainActivity;

import com.logging.LogWrapper;

public class ActivateTokenActivity extends Activity{

    private String TAG = "ActivateTokenActivity";
    public static final String INTENT_EXTRA_CALLING_PACKAGE = "CALLING_PACKAGE";
    public static final String INTENT_ACTION_ACTIVATE_TOKEN = "ca.cyvotix.android.BNCTablet.ACTIVATE_TOKEN";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogWrapper.d(TAG, "onCreate");

        super.onCreate(savedInstanceState);
        Intent activateIntent = new Intent(getApplicationContext(), BncMainActivity.class);

        activateIntent.setAction(INTENT_ACTION_ACTIVATE_TOKEN);
        
        // Copies every extra from the incoming intent into the forwarded one; if the launching
        // intent carries no extras, none are copied and the payload reaching BncMainActivity is
        // empty.
        activateIntent.putExtras(getIntent());

        // getCallingPackage() is non-null only when this activity was started for a result.
        activateIntent.putExtra(INTENT_EXTRA_CALLING_PACKAGE, getCallingPackage());

        startActivity(activateIntent);

        // Finishing right after the hand-off keeps this trampoline off the back stack.
        finish();
    }

}
