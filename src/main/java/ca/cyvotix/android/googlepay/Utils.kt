/*
 * Decides whether an incoming Intent is a token-activation request, and converts its extras
 * between Bundle and JSON. isComingFromGooglePay looks at the calling-package extra, or at a text
 * extra together with the intent action. getExtraInfo copies extras into a JSONObject, and
 * JSONObjectToBundle converts back but keeps only String values. The three helpers share no state
 * and can be called in any order.
 */
package ca.cyvotix.android.googlepay

import android.content.Intent
import android.os.Bundle

import com.logging.LogWrapper

import org.json.JSONException
import org.json.JSONObject

class Utils {
    companion object {
        fun isComingFromGooglePay(intent: Intent?): Boolean {
            // This is true only when the calling-package extra equals one of the two listed
            // packages; a null intent or a missing extra gives null, which the set never contains.
            val isComingFromGooglePay =
                setOf("com.google.android.gms", "com.google.android.apps.walletnfcrel")
                    .contains(intent?.getStringExtra(ActivateTokenActivity.INTENT_EXTRA_CALLING_PACKAGE))

            // This also passes when EXTRA_TEXT is present and the action matches, whatever the
            // caller.
            val isComingFromBNC =
                intent?.getStringExtra(Intent.EXTRA_TEXT) != null && ActivateTokenActivity.INTENT_ACTION_ACTIVATE_TOKEN == intent.action

            return isComingFromGooglePay || isComingFromBNC
        }

        fun getExtraInfo(intent: Intent?): JSONObject? {
            LogWrapper.d("BNCReactActivity", "getExtraInfo")
            val extras = intent?.extras ?: return null
            return try {
                val json = JSONObject()
                // Any exception while copying an extra makes the method log it and return null
                // instead of a partial object.
                extras.keySet().forEach { json.put(it, extras[it]) }
                LogWrapper.d("BNCReactActivity", "StringExtraInfo -> $json")
                json
            } catch (e: Exception) {
                LogWrapper.e("BNCReactActivity", "Error while getting intentExtraInfo")
                e.printStackTrace()
                null
            }
        }

        @Throws(JSONException::class)
        fun JSONObjectToBundle(jsonObject: JSONObject?): Bundle? {
            if (jsonObject != null) {
                val keys = jsonObject.keys()
                val bundle = Bundle()
                while (keys.hasNext()) {
                    val key = keys.next()

                    // Use only String fields
                    val value = jsonObject[key]
                    // Numbers, booleans and nested objects are skipped. A null input returns null,
                    // and an empty object returns an empty Bundle.
                    if (value is String) {
                        bundle.putString(key, jsonObject.getString(key))
                    }
                }
                return bundle
            }
            return null
        }
    }
}
