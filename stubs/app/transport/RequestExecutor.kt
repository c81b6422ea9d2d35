// Stand-in for a part of sardine-android, which the registry does not serve (see README.md).
package app.transport

import app.dav.WebDavException
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * Stand-in for sardine-android's OkHttp executor (the library is not served): holds the OkHttp
 * client that WebDAV requests go through and runs them, failing with [WebDavException] on an
 * answer that is not a success. Only the members the app calls.
 */
class RequestExecutor(@JvmField val client: OkHttpClient) {

	/** Runs the request and hands the answer to the handler; the response is closed afterwards. */
	fun execute(request: Request, handler: MultistatusHandler): List<DavResource> =
		client.newCall(request).execute().use { handler.handleResponse(it) }

	/** Runs a request whose answer has no body of interest (MKCOL, DELETE, MOVE). */
	fun execute(request: Request) {
		client.newCall(request).execute().use { requireSuccess(it) }
	}

	companion object {
		@JvmStatic
		fun requireSuccess(response: Response): Response {
			if (!response.isSuccessful) {
				response.close()
				throw WebDavException("Error contacting " + response.request.url, response.code, response.message)
			}
			return response
		}
	}
}
