// Stand-in for Expo modules core's Module: the base class of a native module
package expo.modules.kotlin.modules

import expo.modules.kotlin.AppContext

abstract class Module {
  lateinit var appContext: AppContext

  abstract fun definition(): ModuleDefinitionBuilder

  fun sendEvent(name: String) = appContext.onEvent(name)
}
