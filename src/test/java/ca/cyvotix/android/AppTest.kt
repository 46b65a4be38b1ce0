/*
 * Checks how the app is entered through the example's openApp. A launcher start gives
 * BncMainActivity under MainApplication with no launch options. A Google Pay activation through
 * ActivateTokenActivity reaches the React app, with the activation text and the caller as its
 * launch options. It also pins down the rules of Utils' Google Pay caller check and of its
 * JSON-to-Bundle conversion.
 */
package ca.cyvotix.android

import android.content.Intent

import ca.cyvotix.android.example.launchOptions
import ca.cyvotix.android.example.openApp
import ca.cyvotix.android.googlepay.ActivateTokenActivity
import ca.cyvotix.android.googlepay.Utils

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppTest {
  @Test
  fun launcherOpensMainActivityInTheApplication() {
    val activity = openApp(null, null)

    assertTrue(activity.application is MainApplication)
    assertNull(launchOptions(activity))
  }

  @Test
  fun googlePayActivationReachesTheReactAppAsLaunchOptions() {
    val activity = openApp("com.google.android.apps.walletnfcrel", "{\"token\":\"t-42\"}")

    assertEquals(ActivateTokenActivity.INTENT_ACTION_ACTIVATE_TOKEN, activity.intent.action)
    val options = launchOptions(activity)!!
    assertEquals("{\"token\":\"t-42\"}", options.getString(Intent.EXTRA_TEXT))
    assertEquals("com.google.android.apps.walletnfcrel", options.getString(ActivateTokenActivity.INTENT_EXTRA_CALLING_PACKAGE))

    // With no text, the options hold only the calling-package key, so no empty EXTRA_TEXT entry is
    // added.
    val withoutExtras = launchOptions(openApp("com.google.android.gms", null))!!
    assertEquals(setOf(ActivateTokenActivity.INTENT_EXTRA_CALLING_PACKAGE), withoutExtras.keySet())
  }

  @Test
  fun googlePayCallersAreTheGooglePackagesOrTheTokenActionWithText() {
    fun from(caller: String?, action: String?, text: String?) = Utils.isComingFromGooglePay(
      Intent(action).putExtra("CALLING_PACKAGE", caller).putExtra(Intent.EXTRA_TEXT, text))

    // Either Google package passes on its own; any other caller needs both the token action and
    // text, and each of the last two cases lacks one of them.
    assertTrue(from("com.google.android.gms", null, null))
    assertTrue(from("com.google.android.apps.walletnfcrel", null, null))
    assertTrue(from(null, ActivateTokenActivity.INTENT_ACTION_ACTIVATE_TOKEN, "payload"))
    assertFalse(from("com.other.app", ActivateTokenActivity.INTENT_ACTION_ACTIVATE_TOKEN, null))
    assertFalse(from("com.other.app", Intent.ACTION_MAIN, "payload"))
    // A null intent gives false rather than throwing.
    assertFalse(Utils.isComingFromGooglePay(null))
  }

  @Test
  fun launchOptionsKeepOnlyStringValues() {
    val json = JSONObject().put("text", "a").put("count", 3).put("flag", true).put("nested", JSONObject().put("b", "c"))

    val bundle = Utils.JSONObjectToBundle(json)!!

    // Of the four values only the string survives: the number, the boolean and the nested object
    // are all dropped.
    assertEquals(setOf("text"), bundle.keySet())
    assertNull(Utils.JSONObjectToBundle(null))
  }
}
