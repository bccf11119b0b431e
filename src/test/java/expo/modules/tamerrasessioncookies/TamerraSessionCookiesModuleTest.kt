/*
 * Runs the module through the ModuleHolder stub under Robolectric at xhdpi, where one dp is two
 * pixels, so expected dp sizes are half the pixel sizes. The call helper settles each promise
 * synchronously by idling the main looper. The tests cover installing the document theme, content
 * bounds and their change events, the game cookie set and get round trip with its rejections,
 * flush, and the APK installer intent.
 */
package expo.modules.tamerrasessioncookies

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import com.facebook.react.ReactRootView
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.ModuleHolder
import expo.modules.kotlin.Promise
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "xhdpi")
class TamerraSessionCookiesModuleTest {
  /**
   * Wraps a rejection message so it can be compared with resolved values in one assertEquals.
   */
  private data class Rejection(val message: String?)

  private lateinit var activity: Activity
  private lateinit var host: ModuleHolder
  private val events = mutableListOf<String>()
  private val origin = "https://play.example.com"

  @Before
  fun setUp() {
    activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    host = ModuleHolder(TamerraSessionCookiesModule(), AppContext(activity, activity) { events += it })
  }

  private fun call(name: String, vararg args: Any?): Any? {
    // If the promise is never settled, the test sees "unsettled" instead of a null that would look
    // like resolve(null).
    var outcome: Any? = "unsettled"
    host.call(
      name,
      args.toList(),
      object : Promise {
        override fun resolve(value: Any?) {
          outcome = value
        }

        override fun reject(code: String, message: String?, cause: Throwable?) {
          outcome = Rejection(message)
        }
      },
    )
    // Lets work posted to the main looper finish before the outcome is read.
    shadowOf(Looper.getMainLooper()).idle()
    return outcome
  }

  /**
   * Sets the view as the activity content at the given pixel size and idles so layout has run
   * before anything is measured.
   */
  private fun show(view: View, width: Int, height: Int) {
    activity.setContentView(view, ViewGroup.LayoutParams(width, height))
    shadowOf(Looper.getMainLooper()).idle()
  }

  @Test
  fun installDocumentThemeFindsTheWebViewAndChecksTheScript() {
    show(ReactRootView(activity).apply { addView(WebView(activity).apply { id = 7 }) }, 200, 100)

    assertEquals(mapOf("attached" to true, "installed" to false), call("installDocumentTheme", android.R.id.content, origin, "1"))
    assertEquals(mapOf("attached" to false, "installed" to false), call("installDocumentTheme", 8, origin, "1"))
    assertEquals(Rejection("Invalid presentation script"), call("installDocumentTheme", 7, origin, " "))
    // A trailing slash gives the path "/", which scope rejects.
    assertEquals(Rejection("Invalid game origin"), call("installDocumentTheme", 7, "$origin/", "1"))
  }

  @Test
  fun getContentBoundsMeasuresTheReactHostInDp() {
    show(ReactRootView(activity), 200, 100)

    val bounds = call("getContentBounds") as Map<*, *>

    assertEquals("react-touch-host", bounds["mode"])
    // 200 by 100 px at xhdpi is 100 by 50 dp.
    assertEquals(100.0, bounds["width"])
    assertEquals(50.0, bounds["height"])
  }

  @Test
  fun getContentBoundsWithoutReactHostMeasuresTheContent() {
    show(View(activity), 200, 100)
    val content = activity.findViewById<View>(android.R.id.content)

    val bounds = call("getContentBounds") as Map<*, *>

    assertEquals("native-content", bounds["mode"])
    // With no ReactRootView the expected size comes from the laid-out content frame, halved for
    // xhdpi.
    assertEquals(content.width / 2.0, bounds["width"])
    assertEquals(content.height / 2.0, bounds["height"])
  }

  @Test
  fun boundsChangesAreReportedUntilDestroy() {
    val reactHost = ReactRootView(activity)
    show(reactHost, 200, 100)
    // The first measure comes before any change, so only the later width change is expected to
    // produce an event.
    call("getContentBounds")

    reactHost.layoutParams = reactHost.layoutParams.apply { width = 300 }
    shadowOf(Looper.getMainLooper()).idle()
    assertEquals(listOf("onContentBoundsChanged"), events)

    // After destroy, a further layout change must add no event, so the count stays at one.
    host.destroy()
    reactHost.layoutParams = reactHost.layoutParams.apply { width = 250 }
    shadowOf(Looper.getMainLooper()).idle()
    assertEquals(1, events.size)
  }

  @Test
  fun setWritesAndReplacesTheGameCookie() {
    assertEquals(true, call("set", "g1", origin, "/", false))
    assertEquals(mapOf("tamerra_game" to mapOf("value" to "g1")), call("get", origin))

    assertEquals(true, call("set", "g2", origin, "/", false))
    assertEquals(mapOf("tamerra_game" to mapOf("value" to "g2")), call("get", origin))

    // Setting with secure true still replaces the earlier value under the same name.
    assertEquals(true, call("set", "g3", origin, "/", true))
    assertEquals(mapOf("tamerra_game" to mapOf("value" to "g3")), call("get", origin))
  }

  @Test
  fun setRejectsABadOriginGameIdOrPath() {
    assertEquals(Rejection("Invalid game origin"), call("set", "g1", "ftp://play.example.com", "/", false))
    assertEquals(Rejection("Invalid game id"), call("set", "g 1", origin, "/", false))
    assertEquals(Rejection("Invalid game cookie path"), call("set", "g1", origin, "game", false))
    // None of the rejected sets left a cookie behind.
    assertEquals(emptyMap<String, Any>(), call("get", origin))
  }

  @Test
  fun getRejectsTwoDifferentGameCookies() {
    call("set", "g1", "https://example.com", "/", false)
    CookieManager.getInstance().setCookie(origin, "tamerra_game=g2; Domain=example.com")

    assertEquals(Rejection("Ambiguous game cookie"), call("get", "https://example.com"))
  }

  @Test
  fun flushResolvesTrue() {
    assertEquals(true, call("flush"))
  }

  @Test
  fun installPackageStartsTheInstallerForAProvidedApkOnly() {
    // An APK under this app's own FileSystemFileProvider authority; the second case uses another
    // authority and must start nothing.
    val location = "content://${activity.packageName}.FileSystemFileProvider/downloads/game.apk"

    assertEquals(true, call("installPackage", location))
    val intent = shadowOf(activity).nextStartedActivity
    assertEquals(Intent.ACTION_VIEW, intent.action)
    assertEquals(location, intent.dataString)
    assertEquals("application/vnd.android.package-archive", intent.type)
    assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION, intent.flags)

    assertEquals(Rejection("Invalid package"), call("installPackage", "content://other.FileSystemFileProvider/game.apk"))
    assertNull(shadowOf(activity).nextStartedActivity)
  }

  @Test
  fun canInstallPackagesAsksThePackageManager() {
    // Robolectric's package manager reports false until the shadow flag is set.
    assertEquals(false, call("canInstallPackages"))
    shadowOf(activity.packageManager).setCanRequestPackageInstalls(true)
    assertEquals(true, call("canInstallPackages"))

    // With no current activity, canInstallPackages is expected to resolve false rather than
    // reject.
    host = ModuleHolder(TamerraSessionCookiesModule(), AppContext(activity, null))
    assertEquals(false, call("canInstallPackages"))
  }
}
