/*
 * An Expo module that keeps an environment string in memory and rebuilds the React Native context
 * whenever the string is set. getEnv returns the last value passed to setEnv, or null before any
 * call. The instance manager is reached through the current activity's application, so without an
 * activity nothing is rebuilt.
 */
package ca.cyvotix.android.switchenv

import android.util.Log

import com.facebook.react.ReactApplication
import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactNativeHost

import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class SwitchEnvModule : Module() {
  private var env: String? = null;

  private fun getHost(): ReactNativeHost? {
    // Checking if the application implements ReactApplication interface
    val application = appContext.currentActivity?.application as? ReactApplication
    // Obtain ReactNativeHost instance
    return application?.reactNativeHost
  }

  private val instanceManager: ReactInstanceManager?
    get() = getHost()?.reactInstanceManager

  override fun definition() = ModuleDefinition {
    Name("SwitchEnv")

    Function("getEnv") {
        env
    }

    Function("setEnv") {
        env: String -> Log.d("SwitchEnv", "Set new environment: $env")

        val activity = appContext.currentActivity
        if (activity != null) {
            activity.runOnUiThread(object : Runnable {
                override fun run() {
                    // If initial context creation has already started, the context is recreated;
                    // otherwise it is created for the first time.
                    if (instanceManager?.hasStartedCreatingInitialContext() == true) {
                        instanceManager?.recreateReactContextInBackground()
                    } else {
                        instanceManager?.createReactContextInBackground()
                    }

                }
            })
        }

        // The value is stored even when no activity exists.
        this@SwitchEnvModule.env = env;
    }
  }
}
