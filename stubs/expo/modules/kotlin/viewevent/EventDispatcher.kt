// Stand-in for Expo's view events (expo-modules-core): an event, named after its property,
// goes from the view to the host through the view's AppContext.
package expo.modules.kotlin.viewevent

import expo.modules.kotlin.records.Record
import expo.modules.kotlin.views.ExpoView

import kotlin.reflect.KProperty

class EventDispatcher<T : Record> {
  operator fun getValue(view: ExpoView, property: KProperty<*>): (T) -> Unit =
    { view.appContext.onViewEvent(view, property.name, it) }
}
