// Stand-in for Expo modules core's AppContext: what the host hands a module
package expo.modules.kotlin

import android.app.Activity
import android.content.Context

class AppContext(
  val currentActivity: Activity?,
  val reactContext: Context?,
  val onEvent: (String) -> Unit = {},
) {
  val throwingActivity: Activity
    get() = currentActivity ?: throw IllegalStateException("The current activity is no longer available")
}
