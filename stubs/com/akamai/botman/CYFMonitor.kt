// Stand-in for the bot-manager SDK (com.akamai.botman): its sensor data is built from what was
// collected when asked; before initializeSDK it throws an Error.
package com.akamai.botman

import android.app.Application

import com.cyberfend.cyfsecurity.CYFMonitor as Sensors

object CYFMonitor {
  private var app: String? = null
  private var url: String? = null

  fun initializeSDK(application: Application, url: String) {
    app = application.packageName
    this.url = url
  }

  fun getSensorData(): String {
    val url = url ?: throw Error("initializeSDK was not called")
    return "app=$app;url=$url;activity=${Sensors.activityName};visible=${Sensors.activityVisible}"
  }
}
