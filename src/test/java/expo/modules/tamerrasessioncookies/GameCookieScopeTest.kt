/*
 * Checks which origins, ids and paths GameCookieScope accepts, matching each failure by its exact
 * IllegalArgumentException message. It also checks the header text for a secure cookie and the
 * single deletion header.
 */
package expo.modules.tamerrasessioncookies

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class GameCookieScopeTest {
  /**
   * Returns the thrown message, so each case asserts which require failed, not only that one did.
   */
  private fun rejection(block: () -> Unit) = assertThrows(IllegalArgumentException::class.java, block).message

  @Test
  fun scopeAndHeaderRules() {
    assertEquals("http://localhost:8081" to setOf("tamerra_game"), GameCookieScope.scope("http://localhost:8081"))
    // Covers each origin part that scope forbids: user info, path, query, fragment, a missing host
    // and a missing scheme.
    listOf("https://user@example.com", "https://example.com/game", "https://example.com?a=1", "https://example.com#top", "https://", "example.com")
      .forEach { assertEquals(it, "Invalid game origin", rejection { GameCookieScope.scope(it) }) }

    assertEquals(
      "https://example.com" to "tamerra_game=g1; Path=/game; Secure",
      GameCookieScope.header("g1", "https://example.com", "/game", true),
    )
    listOf("", "g;1", "g,1", "g\"1", "g\\1").forEach {
      assertEquals(it, "Invalid game id", rejection { GameCookieScope.header(it, "https://example.com", "/", false) })
    }
    listOf("/a b", "/a;b", "/a,b").forEach {
      assertEquals(it, "Invalid game cookie path", rejection { GameCookieScope.header("g1", "https://example.com", it, false) })
    }
    assertEquals(listOf("tamerra_game=; Max-Age=0; Path=/"), GameCookieScope.deletionHeaders("g1", "https://example.com"))
  }
}
