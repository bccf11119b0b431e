// Stand-in for Expo modules core's Queues: the queue that a function runs on
package expo.modules.kotlin.functions

enum class Queues {
  MAIN,
}
