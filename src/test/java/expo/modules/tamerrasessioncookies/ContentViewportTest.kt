/*
 * Checks that measure cuts to the display frame and app bounds only below API 35, and that rects
 * which do not overlap give a zero size.
 */
package expo.modules.tamerrasessioncookies

import org.junit.Assert.assertEquals
import org.junit.Test

class ContentViewportTest {
  @Test
  fun measureCutsToTheLegacyFramesBelowApi35Only() {
    val content = ContentViewportRect(0, 100, 400, 900)
    val viewport = ContentViewportRect(0, 0, 400, 800)
    val frame = ContentViewportRect(0, 0, 400, 700)
    val app = ContentViewportRect(50, 0, 400, 900)

    // At 34, viewport cut by content is (0,100,400,800); the frame lowers bottom to 700 and the
    // app bounds raise left to 50.
    assertEquals(ContentViewportRect(50, 100, 400, 700), ContentViewport.measure(34, content, viewport, null, frame, app))
    assertEquals(ContentViewportRect(0, 100, 400, 800), ContentViewport.measure(35, content, viewport, null, frame, app))

    val apart = ContentViewport.measure(35, content, ContentViewportRect(500, 0, 600, 50), null, null, null)
    assertEquals(0 to 0, apart.width to apart.height)
  }
}
