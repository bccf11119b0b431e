/*
 * Finds the screen rect the React content really gets: a touch host rect is returned as is,
 * otherwise the viewport is intersected with the content rect and, only below API 35, also with
 * whichever of display frame and app bounds are given.
 */
package expo.modules.tamerrasessioncookies

import android.os.Build

// A rect in screen pixels
data class ContentViewportRect(val left: Int, val top: Int, val right: Int, val bottom: Int) {
  /**
   * Coerced to zero because cut gives right below left, or bottom above top, when the rects do not
   * overlap.
   */
  val width get() = (right - left).coerceAtLeast(0)
  val height get() = (bottom - top).coerceAtLeast(0)
}

// The part of the screen that the React content really gets
object ContentViewport {
  fun measure(
    apiLevel: Int,
    content: ContentViewportRect,
    viewport: ContentViewportRect,
    touchHost: ContentViewportRect?,
    displayFrame: ContentViewportRect?,
    appBounds: ContentViewportRect?,
  ): ContentViewportRect {
    if (touchHost != null) {
      return touchHost
    }
    var visible = viewport.cut(content)
    if (apiLevel < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
      displayFrame?.let { visible = visible.cut(it) }
      appBounds?.let { visible = visible.cut(it) }
    }
    return visible
  }

  private fun ContentViewportRect.cut(other: ContentViewportRect) =
    ContentViewportRect(
      left = maxOf(left, other.left),
      top = maxOf(top, other.top),
      right = minOf(right, other.right),
      bottom = minOf(bottom, other.bottom),
    )
}
