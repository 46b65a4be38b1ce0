// Stand-in for React Native's Android host (com.facebook.react): JavaScript can't run on the JVM,
// so the React context and the started React app are kept as state that the host can read.
package com.facebook.react

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

interface ReactApplication {
  val reactNativeHost: ReactNativeHost
}

class ReactNativeHost {
  val reactInstanceManager by lazy { ReactInstanceManager() }
}

class ReactInstanceManager {
  private var hasStartedCreatingInitialContext = false

  /** "created" after the first React context, "recreated" after a later one. */
  var contextCreation: String? = null
    private set

  /** The launch options that the React app was started with. */
  var appProperties: Bundle? = null
    private set

  fun hasStartedCreatingInitialContext() = hasStartedCreatingInitialContext

  fun createReactContextInBackground() {
    check(!hasStartedCreatingInitialContext) { "The React context was already created: recreate it instead" }
    hasStartedCreatingInitialContext = true
    contextCreation = "created"
  }

  fun recreateReactContextInBackground() {
    check(hasStartedCreatingInitialContext) { "No React context was created yet: create it first" }
    contextCreation = "recreated"
  }

  fun startReactApplication(moduleName: String, appProperties: Bundle?) {
    if (!hasStartedCreatingInitialContext) createReactContextInBackground()
    this.appProperties = appProperties
  }
}

abstract class ReactActivity : AppCompatActivity() {
  protected open fun getMainComponentName(): String? = null

  protected open fun createReactActivityDelegate() = ReactActivityDelegate(this, getMainComponentName())

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    createReactActivityDelegate().loadApp()
  }
}

open class ReactActivityDelegate(private val activity: ReactActivity, private val mainComponentName: String?) {
  protected open fun getLaunchOptions(): Bundle? = null

  fun loadApp() {
    val host = (activity.application as ReactApplication).reactNativeHost
    host.reactInstanceManager.startReactApplication(checkNotNull(mainComponentName), getLaunchOptions())
  }
}
