/*
 * Exposes an Expo native module with two functions callable from JavaScript. configureSDK starts
 * sensor collection and initializes the SDK with the given URL on the UI thread, and the
 * isInitialized flag makes later calls do nothing. getSensorData returns the collected sensor
 * string.
 */
package com.akamai.react

import android.util.Log
import com.cyberfend.cyfsecurity.CYFMonitor
import com.akamai.botman.CYFMonitor as BotmanCYFMonitor
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class AkamaiBMPModule : Module() {
    private var isInitialized: Boolean = false
    companion object {
        const val TAG = "AkamaiBMPModule"
        const val NAME = "AkamaiBMPModule"
    }
    override fun definition() = ModuleDefinition {
        Name(NAME)

        // Configure the SDK
        Function("configureSDK") { url: String ->
            val currentActivity = appContext.currentActivity
            // With no current activity the call returns without setting the flag, so a later call
            // can still initialize.
            if (currentActivity != null && !isInitialized) {
                currentActivity.runOnUiThread {
                    val app = currentActivity.application
                    CYFMonitor.startCollectingSensorData(currentActivity)
                    BotmanCYFMonitor.initializeSDK(app, url)
                    CYFMonitor.setActivityVisible(true)
                }
                // The flag is set right after posting, before the UI-thread block runs, so a
                // repeat call made in between is also skipped.
                isInitialized = true
            }
        }

        // Return sensor data
        Function("getSensorData") {
            // Fallback value returned when getSensorData throws an Error.
            var data = "default-mobile"
            try {
                data = BotmanCYFMonitor.getSensorData()
            } catch (error: Error) {
                Log.e(TAG, error.stackTraceToString())
            }
            data
        }
    }
}
