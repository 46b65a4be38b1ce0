package ca.cyvotix.android.custom

import android.os.Bundle

import ca.cyvotix.android.googlepay.Utils

import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate

class BncMainActivity : ReactActivity() {
  override fun getMainComponentName() = "main"

  /**
   * The React app gets the Google Pay extras as its launch options; other callers give none.
   */
  override fun createReactActivityDelegate() = object : ReactActivityDelegate(this, getMainComponentName()) {
    override fun getLaunchOptions(): Bundle? =
      if (Utils.isComingFromGooglePay(intent)) Utils.JSONObjectToBundle(Utils.getExtraInfo(intent)) else null
  }
}
