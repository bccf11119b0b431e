/*
 * An Expo native module that gives JavaScript five groups of operations. It attaches a
 * document-start script to a WebView found under a given view id. It measures the usable content
 * area in density-independent units and sends onContentBoundsChanged when the observed host view
 * moves. It writes and reads cookies through CookieManager, using addresses and names from
 * GameCookieScope. It starts an APK install from the app's own file provider. The fields
 * documentTheme, observedViewport and lastViewportLog persist across calls, and OnDestroy releases
 * the first two.
 */
package expo.modules.tamerrasessioncookies

import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import androidx.webkit.ScriptHandler
import androidx.webkit.WebViewCompat
import androidx.webkit.WebViewFeature
import com.facebook.react.uimanager.RootView
import expo.modules.kotlin.Promise
import expo.modules.kotlin.functions.Queues
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class TamerraSessionCookiesModule : Module() {
  /**
   * Handle of the script most recently installed by installDocumentTheme; each successful install
   * removes it before replacing it, so this module keeps at most one such script registered.
   */
  private var documentTheme: ScriptHandler? = null
  /**
   * View that currently carries viewportListener; getContentBounds moves the listener whenever its
   * target view changes.
   */
  private var observedViewport: View? = null
  /**
   * Last measurement line written to the log; repeated identical measurements are not logged
   * again.
   */
  private var lastViewportLog = ""
  /**
   * Fires the event only when at least one edge changed, so layout passes that leave all four
   * edges in place send nothing.
   */
  private val viewportListener =
    View.OnLayoutChangeListener { _, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
      if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
        sendEvent("onContentBoundsChanged")
      }
    }

  override fun definition() = ModuleDefinition {
    Name("TamerraSessionCookies")
    Events("onContentBoundsChanged")

    // The handler is read into a local and the field cleared before removal is posted to the UI
    // thread; with no current activity the removal is skipped.
    OnDestroy {
      observedViewport?.removeOnLayoutChangeListener(viewportListener)
      observedViewport = null
      val currentHandler = documentTheme
      documentTheme = null
      appContext.currentActivity?.runOnUiThread { currentHandler?.remove() }
    }

    // The scope result is unused here, so an exception from it rejects the call before the script
    // is checked; the script must be non-blank and at most 1,000,000 characters.
    AsyncFunction("installDocumentTheme") { viewId: Int, origin: String, script: String ->
      GameCookieScope.scope(origin)
      require(script.isNotBlank() && script.length <= 1_000_000) { "Invalid presentation script" }
      // With no WebView at or under the given id, the result reports nothing attached instead of
      // failing.
      val view =
        findWebView(appContext.throwingActivity.findViewById<View>(viewId))
          ?: return@AsyncFunction mapOf("attached" to false, "installed" to false)

      // Without document-start support the WebView is reported as attached but the script as not
      // installed, leaving the caller to pick another path.
      if (!WebViewFeature.isFeatureSupported(WebViewFeature.DOCUMENT_START_SCRIPT)) {
        Log.i("TamerraDocumentTheme", "mode=guarded-fallback")
        return@AsyncFunction mapOf("attached" to true, "installed" to false)
      }

      // The previous script is removed first so repeated calls do not stack scripts; it may belong
      // to a different WebView than the new one.
      documentTheme?.remove()
      documentTheme = WebViewCompat.addDocumentStartJavaScript(view, script, setOf(origin))
      Log.i("TamerraDocumentTheme", "mode=document-start origin=$origin")
      mapOf("attached" to true, "installed" to true)
    }.runOnQueue(Queues.MAIN)

    // Gathers screen-space rectangles for the content root, its visible part and any React host,
    // passes them to ContentViewport.measure, and returns the pixel results divided by density.
    AsyncFunction("getContentBounds") {
      val activity = appContext.throwingActivity
      val root = activity.findViewById<View>(android.R.id.content)
      val viewport = Rect()
      val displayFrame = Rect()
      val appBounds = Rect()
      val location = IntArray(2)
      root.getLocationOnScreen(location)
      val content = Rect(location[0], location[1], location[0] + root.width, location[1] + root.height)
      // getGlobalVisibleRect gives coordinates relative to the root view, so offsetting by the
      // root's screen position puts them in the same screen space as content; a hidden root falls
      // back to the full content rect.
      if (root.getGlobalVisibleRect(viewport)) {
        val rootLocation = IntArray(2)
        root.rootView.getLocationOnScreen(rootLocation)
        viewport.offset(rootLocation[0], rootLocation[1])
      } else {
        viewport.set(content)
      }
      val legacyFallback = Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM
      val reactHost = findReactHost(root)
      val targetView = reactHost ?: root
      // Identity comparison keeps exactly one listener attached, on the current target, instead of
      // adding a duplicate each call.
      if (observedViewport !== targetView) {
        observedViewport?.removeOnLayoutChangeListener(viewportListener)
        observedViewport = targetView
        targetView.addOnLayoutChangeListener(viewportListener)
      }
      val visibleTarget = Rect()
      // Only a visible React host that overlaps its own on-screen bounds counts as clipped
      val touchClipApplied =
        if (reactHost != null &&
          reactHost.width > 0 &&
          reactHost.height > 0 &&
          reactHost.getGlobalVisibleRect(visibleTarget)
        ) {
          // The host's visible rect is converted to screen space and intersected with its full
          // on-screen rect. For example, a host at (0,100) sized 1080x2000 spans
          // (0,100,1080,2100), so a visible part of (0,100,1080,1900) stays unchanged and the flag
          // is true.
          val targetRootLocation = IntArray(2)
          reactHost.rootView.getLocationOnScreen(targetRootLocation)
          visibleTarget.offset(targetRootLocation[0], targetRootLocation[1])
          val absoluteLocation = IntArray(2)
          reactHost.getLocationOnScreen(absoluteLocation)
          val absoluteContent =
            Rect(
              absoluteLocation[0],
              absoluteLocation[1],
              absoluteLocation[0] + reactHost.width,
              absoluteLocation[1] + reactHost.height,
            )
          visibleTarget.intersect(absoluteContent)
        } else {
          false
        }

      if (legacyFallback && !touchClipApplied) {
        // The legacy extra rects are filled only below API 35 and when no React host clip applies;
        // otherwise they stay empty and are passed as null.
        activity.window.decorView.getWindowVisibleDisplayFrame(displayFrame)
        @Suppress("DEPRECATION")
        activity.windowManager.defaultDisplay.getRectSize(appBounds)
        // offsetTo keeps the display size but moves its top-left to the content's screen position,
        // so both rects share one origin.
        appBounds.offsetTo(location[0], location[1])
      }

      val selection =
        ContentViewport.measure(
          Build.VERSION.SDK_INT,
          content.bounds(),
          viewport.bounds(),
          if (touchClipApplied) visibleTarget.bounds() else null,
          if (legacyFallback && !touchClipApplied) displayFrame.bounds() else null,
          if (legacyFallback && !touchClipApplied) appBounds.bounds() else null,
        )
      // Pixels become dp by dividing by density; for example 1080 px at density 2.75 gives about
      // 392.7.
      val density = activity.resources.displayMetrics.density.toDouble()
      val configuration = activity.resources.configuration
      // The React host clip wins over the API-level fallback, which wins over the plain content
      // measurement.
      val selectionMode = when {
        touchClipApplied -> "react-touch-host"
        legacyFallback -> "legacy-touch-bounds"
        else -> "native-content"
      }
      val entry =
        "api=${Build.VERSION.SDK_INT} mode=$selectionMode content=${root.width}${root.height} " +
          "reactHost=${reactHost?.width}${reactHost?.height} visibleHost=${visibleTarget.width()}${visibleTarget.height()} " +
          "frame=${displayFrame.width()}${displayFrame.height()} app=${appBounds.width()}${appBounds.height()} " +
          "result=${selection.width}${selection.height} density=$density " +
          "configDp=${configuration.screenWidthDp}${configuration.screenHeightDp}"
      // Logs only when the measurement line differs from the previous one.
      if (entry != lastViewportLog) {
        lastViewportLog = entry
        Log.i("TamerraViewport", entry)
      }

      // When no React host exists, its width and height are reported as 0.
      mapOf(
        "width" to selection.width / density,
        "height" to selection.height / density,
        "mode" to selectionMode,
        "apiLevel" to Build.VERSION.SDK_INT,
        "contentWidth" to root.width / density,
        "reactHostWidth" to (reactHost?.width ?: 0) / density,
        "reactHostHeight" to (reactHost?.height ?: 0) / density,
        "contentHeight" to root.height / density,
        "visibleFrameHeight" to displayFrame.height() / density,
        "appWidth" to appBounds.width() / density,
        "appHeight" to appBounds.height() / density,
      )
    }.runOnQueue(Queues.MAIN)

    AsyncFunction("set") { gameId: String, origin: String, path: String, secure: Boolean, promise: Promise ->
      val (address, value) = GameCookieScope.header(gameId, origin, path, secure)
      // The deletion headers come first and the new value last, and write applies them strictly in
      // this order, so the new cookie is set only after the deletions were accepted.
      val headers =
        GameCookieScope.deletionHeaders(gameId, origin) +
          listOf(value)
      write(headers, promise, CookieManager.getInstance(), address, 0)
    }.runOnQueue(Queues.MAIN)

    AsyncFunction("get") { origin: String ->
      val (address, allowed) = GameCookieScope.scope(origin)
      val result = mutableMapOf<String, Map<String, String>>()
      // A null cookie string becomes empty, which splits into one piece without '=' and yields an
      // empty map.
      val header = CookieManager.getInstance().getCookie(address).orEmpty()
      header.split(';').forEach { cookieText ->
        val parts = cookieText.trim().split('=', limit = 2)
        if (parts.size == 2 && parts[0] in allowed) {
          // A name seen twice with the same value is kept once; two different values for one
          // allowed name reject the call.
          if (result[parts[0]] != null && result[parts[0]]?.get("value") != parts[1]) {
            throw IllegalArgumentException("Ambiguous game cookie")
          }
          result[parts[0]] = mapOf("value" to parts[1])
        }
      }
      result
    }.runOnQueue(Queues.MAIN)

    AsyncFunction("flush") {
      // This function has no runOnQueue call, unlike the cookie functions above.
      CookieManager.getInstance().flush()
      true
    }

    AsyncFunction("installPackage") { location: String ->
      val activity = appContext.throwingActivity
      val packageUri = Uri.parse(location)
      // Only a content URI from this app's FileSystemFileProvider authority whose path ends in
      // .apk is accepted; anything else throws.
      val installationPackage =
        packageUri.scheme == "content" &&
          packageUri.authority == activity.packageName + ".FileSystemFileProvider" &&
          packageUri.path.orEmpty().endsWith(".apk")
      if (!installationPackage) {
        throw IllegalArgumentException("Invalid package")
      }

      activity.startActivity(
        Intent(Intent.ACTION_VIEW).apply {
          setDataAndType(packageUri, "application/vnd.android.package-archive")
          // NEW_TASK lets the installer start as its own task, and the read grant lets it open the
          // provider URI.
          addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        },
      )
      true
    }

    SyncFunction("canInstallPackages") {
      // Without a React context this returns false; below API 26 it returns true without asking
      // the package manager.
      val context = appContext.reactContext ?: return@SyncFunction false
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        context.packageManager.canRequestPackageInstalls()
      } else {
        true
      }
    }
  }

  /**
   * Depth-first search that returns the first WebView in child order, the view itself included; a
   * null view yields null.
   */
  private fun findWebView(view: View?): WebView? {
    if (view is WebView) {
      return view
    }
    if (view is ViewGroup) {
      for (index in 0 until view.childCount) {
        val match = findWebView(view.getChildAt(index))
        if (match != null) {
          return match
        }
      }
    }
    return null
  }

  /**
   * Same depth-first search as findWebView, matching React RootView instances.
   */
  private fun findReactHost(view: View): View? {
    if (view is RootView) {
      return view
    }
    if (view is ViewGroup) {
      for (index in 0 until view.childCount) {
        val match = findReactHost(view.getChildAt(index))
        if (match != null) {
          return match
        }
      }
    }
    return null
  }

  private fun Rect.bounds() =
    ContentViewportRect(left = left, top = top, right = right, bottom = bottom)

  // Writes the headers one after another; resolves once all were accepted, rejects on the first refusal
  private fun write(
    headers: List<String>,
    promise: Promise,
    cookies: CookieManager,
    origin: String,
    index: Int,
  ) {
    // The base case resolves true, so an empty header list resolves at once.
    if (index == headers.size) {
      promise.resolve(true)
      return
    }
    // The next header is written only from the acceptance callback, which keeps the order and
    // stops at the first refused header.
    cookies.setCookie(origin, headers[index]) { accepted ->
      if (accepted) {
        write(headers, promise, cookies, origin, index + 1)
        return@setCookie
      }
      promise.reject("COOKIE_WRITE_FAILED", "Game cookie was not accepted", null)
    }
  }
}
