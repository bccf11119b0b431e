/*
 * Checks a game origin and builds the cookie strings for it. Both header and deletionHeaders call
 * scope first and then check the game id, so a bad origin is reported before a bad id. The address
 * returned is the origin string unchanged, paired with the one cookie name.
 */
package expo.modules.tamerrasessioncookies

import java.net.URI
import java.net.URISyntaxException

// The game cookie of a web origin: where it may be written and the headers that write and expire it
object GameCookieScope {
  private const val GAME_COOKIE = "tamerra_game"

  fun scope(origin: String): Pair<String, Set<String>> {
    val uri =
      try {
        URI(origin)
      } catch (error: URISyntaxException) {
        null
      }
    // Only a bare http or https origin with a host passes: user info, any path (even a lone "/"),
    // a query or a fragment is rejected.
    require(
      uri != null &&
        (uri.scheme == "http" || uri.scheme == "https") &&
        !uri.host.isNullOrEmpty() &&
        uri.rawUserInfo == null &&
        uri.rawPath.isNullOrEmpty() &&
        uri.rawQuery == null &&
        uri.rawFragment == null,
    ) { "Invalid game origin" }
    return origin to setOf(GAME_COOKIE)
  }

  fun header(gameId: String, origin: String, path: String, secure: Boolean): Pair<String, String> {
    val (address) = scope(origin)
    requireGameId(gameId)
    require(path.startsWith("/") && path.none { it.isWhitespace() || it in ";," }) { "Invalid game cookie path" }
    return address to "$GAME_COOKIE=$gameId; Path=$path" + if (secure) "; Secure" else ""
  }

  fun deletionHeaders(gameId: String, origin: String): List<String> {
    val (_, names) = scope(origin)
    requireGameId(gameId)
    return names.map { "$it=; Max-Age=0; Path=/" }
  }

  private fun requireGameId(gameId: String) =
    require(gameId.isNotBlank() && gameId.none { it.isWhitespace() || it in ";,\"\\" }) { "Invalid game id" }
}
