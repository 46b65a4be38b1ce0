// Stand-in for the Expo modules runtime's AppContext (expo-modules-core): what the host hands
// each module and view; the host also takes the views' events here, as the JavaScript bridge would.
package expo.modules.kotlin

import android.app.Activity
import android.view.View

import expo.modules.kotlin.records.Record

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class AppContext(val currentActivity: Activity?) {
  val throwingActivity: Activity
    get() = checkNotNull(currentActivity) { "The current activity is no longer available" }

  val mainQueue = CoroutineScope(Dispatchers.Main)

  var onViewEvent: (view: View, name: String, payload: Record) -> Unit = { _, _, _ -> }
}
