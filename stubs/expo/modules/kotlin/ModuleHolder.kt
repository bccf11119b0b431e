// Stand-in for the Expo / React Native host's part: creates a module, hands it its app context,
// calls its functions by name from JavaScript, turns a throw into a rejection and runs OnDestroy
package expo.modules.kotlin

import android.os.Handler
import android.os.Looper
import expo.modules.kotlin.functions.Queues
import expo.modules.kotlin.modules.Module

class ModuleHolder(module: Module, appContext: AppContext) {
  private val definition = module.also { it.appContext = appContext }.definition()

  fun call(name: String, args: List<Any?>, promise: Promise) {
    val function = definition.functions[name]
    val run = Runnable {
      try {
        requireNotNull(function) { "${definition.name} has no function $name" }
        require(args.size == function.arity) { "$name takes ${function.arity} arguments" }
        function.body(args, promise)
      } catch (error: Exception) {
        promise.reject("ERR_FUNCTION_CALL", error.message, error)
      }
    }
    if (function?.queue == Queues.MAIN && Looper.myLooper() != Looper.getMainLooper()) {
      Handler(Looper.getMainLooper()).post(run)
    } else {
      run.run()
    }
  }

  fun destroy() = definition.onDestroy()
}
