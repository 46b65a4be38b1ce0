// Stand-in for Expo's ExpoView (expo-modules-core): a native view that the host shows.
package expo.modules.kotlin.views

import android.content.Context
import android.widget.LinearLayout

import expo.modules.kotlin.AppContext

abstract class ExpoView(context: Context, val appContext: AppContext) : LinearLayout(context)
