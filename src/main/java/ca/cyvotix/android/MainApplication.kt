/*
 * Application holding the React Native host, which activities reach by casting their application.
 */
package ca.cyvotix.android

import android.app.Application

import com.facebook.react.ReactApplication
import com.facebook.react.ReactNativeHost

class MainApplication : Application(), ReactApplication {
  override val reactNativeHost = ReactNativeHost()
}
