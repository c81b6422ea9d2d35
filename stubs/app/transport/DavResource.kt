// Stand-in for a part of sardine-android, which the registry does not serve (see README.md).
package app.transport

/**
 * Stand-in for sardine-android's DavResource (the library is not served): one entry of a PROPFIND
 * answer. [path] is the decoded href (a folder's ends in /), [modified] is in milliseconds (0 when
 * the server sent none).
 */
class DavResource(
	val path: String,
	val name: String,
	val contentType: String?,
	val contentLength: Long,
	val modified: Long,
	val isDirectory: Boolean
)
