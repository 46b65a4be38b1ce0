// Stand-in for Expo's ModuleDestroyedException (expo-modules-core): cancels a module's work.
package expo.modules.core.errors

import kotlin.coroutines.cancellation.CancellationException

class ModuleDestroyedException : CancellationException("Module destroyed, all promises were rejected")
