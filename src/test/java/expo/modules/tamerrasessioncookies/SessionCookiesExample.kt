/*
 * Drives the module by hand under Robolectric: it shows a React root holding a WebView, then reads
 * JSON call arrays from standard input. Each call goes through ModuleHolder, which prints the
 * resolved value or the rejection, along with any emitted events and any started activity. The
 * main looper is idled after each call so posted work settles first.
 */
package expo.modules.tamerrasessioncookies

import android.app.Activity
import android.os.Looper
import android.webkit.WebView
import com.facebook.react.ReactRootView
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.ModuleHolder
import expo.modules.kotlin.Promise
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

// The example start: the host's part under Robolectric. An activity shows a React root view holding a WebView
// (id 7); each line of standard input is one call from JavaScript, ["name", arg, ...]
@RunWith(RobolectricTestRunner::class)
class SessionCookiesExample {
  @Test
  fun run() {
    val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    activity.setContentView(ReactRootView(activity).apply { addView(WebView(activity).apply { id = 7 }) })
    shadowOf(Looper.getMainLooper()).idle()
    val host = ModuleHolder(TamerraSessionCookiesModule(), AppContext(activity, activity) { println("event $it") })
    System.`in`.bufferedReader().lineSequence().filter { it.isNotBlank() }.forEach { line ->
      val call = JSONArray(line)
      val name = call.getString(0)
      // JSON null becomes Kotlin null, so the module gets null rather than JSONObject.NULL.
      val args = (1 until call.length()).map { call.opt(it).takeUnless { value -> value == JSONObject.NULL } }
      host.call(
        name,
        args,
        object : Promise {
          override fun resolve(value: Any?) = println("$name -> ${json(value)}")

          override fun reject(code: String, message: String?, cause: Throwable?) = println("$name !! $code $message")
        },
      )
      // Runs work posted to the main looper before the outcome and started activity are printed.
      shadowOf(Looper.getMainLooper()).idle()
      shadowOf(activity).nextStartedActivity?.let { println("started $it") }
    }
    host.destroy()
  }

  /**
   * Strings are quoted so the output reads as JSON; wrap turns maps and collections into JSON
   * objects and arrays.
   */
  private fun json(value: Any?) = JSONObject.wrap(value).let { if (it is String) JSONObject.quote(it) else it.toString() }
}
