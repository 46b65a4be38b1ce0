// Stand-in for the bot-manager SDK's sensor collection (com.cyberfend.cyfsecurity): it records the
// activity it collects from and whether that activity is visible.
package com.cyberfend.cyfsecurity

import android.app.Activity

object CYFMonitor {
  var activityName: String? = null
    private set
  var activityVisible = false
    private set

  fun startCollectingSensorData(activity: Activity) {
    activityName = activity.javaClass.simpleName
  }

  fun setActivityVisible(visible: Boolean) {
    activityVisible = visible
  }
}
