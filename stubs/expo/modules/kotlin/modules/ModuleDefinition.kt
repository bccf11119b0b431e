// Stand-in for Expo modules core's module definition DSL: the names, events and functions a module declares
@file:Suppress("FunctionName", "UNCHECKED_CAST")

package expo.modules.kotlin.modules

import expo.modules.kotlin.Promise
import expo.modules.kotlin.functions.Queues

fun ModuleDefinition(block: ModuleDefinitionBuilder.() -> Unit) = ModuleDefinitionBuilder().apply(block)

class FunctionComponent(val arity: Int, val body: (List<Any?>, Promise) -> Unit) {
  var queue: Queues? = null

  fun runOnQueue(queue: Queues) = apply { this.queue = queue }
}

class ModuleDefinitionBuilder {
  var name = ""
  val events = mutableListOf<String>()
  var onDestroy: () -> Unit = {}
  val functions = mutableMapOf<String, FunctionComponent>()

  fun Name(name: String) {
    this.name = name
  }

  fun Events(vararg names: String) {
    events += names
  }

  fun OnDestroy(body: () -> Unit) {
    onDestroy = body
  }

  private fun add(name: String, arity: Int, body: (List<Any?>, Promise) -> Unit) =
    FunctionComponent(arity, body).also { functions[name] = it }

  @JvmName("AsyncFunctionWithoutArguments")
  fun AsyncFunction(name: String, body: () -> Any?) = add(name, 0) { _, promise -> promise.resolve(body()) }

  /**
   * The casts are unchecked, so a wrong argument type fails only where the body uses it; Expo
   * modules core converts each argument to its declared type and rejects a mismatch.
   */
  fun <P0, R> AsyncFunction(name: String, body: (P0) -> R) =
    add(name, 1) { args, promise -> promise.resolve(body(args[0] as P0)) }

  fun <P0, P1, P2, R> AsyncFunction(name: String, body: (P0, P1, P2) -> R) =
    add(name, 3) { args, promise -> promise.resolve(body(args[0] as P0, args[1] as P1, args[2] as P2)) }

  fun <P0, P1, P2, P3> AsyncFunction(name: String, body: (P0, P1, P2, P3, Promise) -> Unit) =
    add(name, 4) { args, promise -> body(args[0] as P0, args[1] as P1, args[2] as P2, args[3] as P3, promise) }

  fun SyncFunction(name: String, body: () -> Any?) = add(name, 0) { _, promise -> promise.resolve(body()) }
}
