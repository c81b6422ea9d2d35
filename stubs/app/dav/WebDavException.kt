// Stand-in for a part of sardine-android, which the registry does not serve (see README.md).
package app.dav

import java.io.IOException

/**
 * Stand-in for sardine-android's SardineException (the library is not served): a WebDAV answer
 * that was not a success, carrying its HTTP status as [code] (403, 507, ...) to the screens.
 */
class WebDavException(message: String, val code: Int, val responsePhrase: String?) : IOException("$message: $code $responsePhrase")
