/*
 * Drives the SwitchEnv and Akamai BMP Expo modules through the example's defineFor and call
 * helpers. The main looper runs after each call, so any work a call posts finishes before results
 * are read.
 */
package ca.cyvotix.android

import ca.cyvotix.android.custom.BncMainActivity
import ca.cyvotix.android.example.call
import ca.cyvotix.android.example.defineFor
import ca.cyvotix.android.example.idle
import ca.cyvotix.android.example.openApp
import ca.cyvotix.android.switchenv.SwitchEnvModule

import com.akamai.react.AkamaiBMPModule

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ModulesTest {
  @Test
  fun setEnvKeepsTheEnvironmentAndCreatesThenRecreatesTheReactContext() {
    // Not created yet: React Native has not started creating its context.
    val activity = Robolectric.buildActivity(BncMainActivity::class.java).get()
    val manager = (activity.application as MainApplication).reactNativeHost.reactInstanceManager
    val switchEnv = SwitchEnvModule().defineFor(activity)

    switchEnv.call("setEnv", "qa")
    idle()
    assertEquals("qa", switchEnv.call("getEnv"))
    assertEquals("created", manager.contextCreation)

    // A context now exists, so this switch must recreate it; createReactContextInBackground throws
    // once a context has started.
    switchEnv.call("setEnv", "prod")
    idle()
    assertEquals("prod", switchEnv.call("getEnv"))
    assertEquals("recreated", manager.contextCreation)
  }

  @Test
  fun sensorDataFallsBackUntilTheSdkIsConfiguredOnce() {
    val bmp = AkamaiBMPModule().defineFor(openApp(null, null))
    // Before any configureSDK call, the module answers with a fixed fallback string.
    assertEquals("default-mobile", bmp.call("getSensorData"))

    bmp.call("configureSDK", "https://first.test/bmp")
    idle()
    bmp.call("configureSDK", "https://second.test/bmp")
    idle()

    val data = bmp.call("getSensorData") as String
    // The first configuration is the one kept: the data carries the first URL and names
    // BncMainActivity as the activity the sensors were collected from.
    assertTrue(data, data.contains("https://first.test/bmp") && data.contains("BncMainActivity"))
  }
}
