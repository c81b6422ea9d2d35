// Stand-in for a part of sardine-android, which the registry does not serve (see README.md).
package app.transport

import java.text.SimpleDateFormat
import java.util.Locale
import javax.xml.parsers.DocumentBuilderFactory
import okhttp3.Response
import org.w3c.dom.Element

/**
 * Stand-in for sardine-android's multistatus response handler (the library is not served): turns
 * a PROPFIND answer (207 Multi-Status) into its entries, in the server's order.
 */
class MultistatusHandler {

	fun handleResponse(response: Response): List<DavResource> {
		RequestExecutor.requireSuccess(response)
		val factory = DocumentBuilderFactory.newInstance()
		factory.isNamespaceAware = true
		val document = factory.newDocumentBuilder().parse(response.body!!.byteStream())
		val responses = document.getElementsByTagNameNS(DAV, "response")
		return (0 until responses.length).map { i ->
			val element = responses.item(i) as Element
			val segments = response.request.url.resolve(text(element, "href")!!.trim())!!.pathSegments
			val path = segments.joinToString("/", "/")
			val name = text(element, "displayname") ?: segments.lastOrNull { it.isNotEmpty() } ?: ""
			val collection = element.getElementsByTagNameNS(DAV, "collection").length > 0
			val modified = text(element, "getlastmodified")?.let {
				runCatching { SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US).parse(it)!!.time }.getOrNull()
			} ?: 0L
			DavResource(path, name, text(element, "getcontenttype"), text(element, "getcontentlength")?.toLongOrNull() ?: 0L, modified, collection)
		}
	}

	private fun text(element: Element, name: String): String? =
		element.getElementsByTagNameNS(DAV, name).item(0)?.textContent?.takeIf { it.isNotEmpty() }

	private companion object {
		const val DAV = "DAV:"
	}
}
