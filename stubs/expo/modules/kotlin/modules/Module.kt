// Stand-in for Expo's module API (expo-modules-core): a module and its definition, through which
// the host calls the module's functions by name and makes its view.
package expo.modules.kotlin.modules

import android.content.Context
import android.view.View

import expo.modules.kotlin.AppContext

import kotlin.reflect.KClass

abstract class Module {
  lateinit var appContext: AppContext

  abstract fun definition(): ModuleDefinition

  /** Beside ModuleDefinition's own Function, so that a lambda without parameters takes that one. */
  @Suppress("UNCHECKED_CAST")
  fun <P0, R> ModuleDefinition.Function(name: String, body: (P0) -> R) {
    functions[name] = { body(it[0] as P0) }
  }
}

class ModuleDefinition(block: ModuleDefinition.() -> Unit) {
  var name: String? = null
  val functions = HashMap<String, (List<Any?>) -> Any?>()
  var view: ViewDefinition<*>? = null

  init {
    block()
  }

  fun Name(name: String) {
    this.name = name
  }

  fun <R> Function(name: String, body: () -> R) {
    functions[name] = { body() }
  }

  fun <V : View> View(viewClass: KClass<V>, block: ViewDefinition<V>.() -> Unit) {
    view = ViewDefinition(viewClass).apply(block)
  }
}

@Suppress("UNCHECKED_CAST")
class ViewDefinition<V : View>(private val viewClass: KClass<V>) {
  val events = ArrayList<String>()
  val props = HashMap<String, (V, Any?) -> Unit>()
  val functions = HashMap<String, (V, List<Any?>) -> Any?>()

  fun createView(context: Context, appContext: AppContext): V =
    viewClass.java.getConstructor(Context::class.java, AppContext::class.java).newInstance(context, appContext)

  fun Events(vararg names: String) {
    events += names
  }

  fun <T> Prop(name: String, body: (V, T) -> Unit) {
    props[name] = { view, value -> body(view, value as T) }
  }

  fun <R> AsyncFunction(name: String, body: (V) -> R) {
    functions[name] = { view, _ -> body(view) }
  }

  fun <P0, R> AsyncFunction(name: String, body: (V, P0) -> R) {
    functions[name] = { view, args -> body(view, args[0] as P0) }
  }
}
