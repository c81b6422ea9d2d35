package app.webdav

import android.content.Context
import android.net.Uri
import android.util.SparseIntArray
import android.view.View
import androidx.fragment.app.h_2
import androidx.lifecycle.m0_2
import androidx.recyclerview.widget.s0_2
import app.availability.Availability
import app.availability.DefaultAvailability
import app.core.Guards
import app.dav.WebDavException
import app.errors.Errors
import app.http.ByteArrayBody
import app.http.CacheControl
import app.http.HeaderChecks
import app.http.HttpCall
import app.http.HttpCallback
import app.http.HttpClient
import app.http.HttpRequest
import app.http.HttpResponse
import app.http.MediaType
import app.io.Buffer
import app.io.ByteSequence
import app.io.Selector
import app.json.JsonText
import app.remote.PropfindOperation
import app.remote.setModifiedTimeAction
import app.rpc.ResponseCallback
import app.rpc.ServiceCall
import app.support.InsetsHandler
import app.text.TextDefaults
import app.transport.RequestExecutor
import app.upload.UploadBody
import app.util.HeaderBuilder
import app.view.InsetsListener
import app.view.ViewInsets
import app.xml.XmlSupport
import com.thegrizzlylabs.sardineandroid.model.Allprop
import com.thegrizzlylabs.sardineandroid.model.Propfind
import java.io.IOException
import java.io.InputStream
import java.io.StringWriter
import java.net.HttpURLConnection
import java.nio.charset.Charset
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * Each constructor puts a different pair of types into variable and object. Each method casts to
 * the pair it expects, so calling it on an instance built another way throws ClassCastException.
 */
class WebDavClient(
	var variable: Any,
	var `object`: Any
) : InsetsListener, HttpCallback {

	/**
	 * The variant argument is ignored.
	 */
	constructor(variant: Int) : this(SparseIntArray(), DefaultAvailability.instance)
	constructor(client: HttpClient) : this(client, RequestExecutor(20, client))

	/**
	 * The arguments are swapped: variable holds the callback, object holds the call.
	 */
	constructor(call: ServiceCall, callback: ResponseCallback) : this(callback, call)

	/**
	 * Callback errors are printed rather than propagated. Only what Errors.throwIfFatal treats as
	 * fatal escapes.
	 */
	override fun onFailure(e: IOException) {
		try {
			(variable as ResponseCallback).onFailure(e)
		} catch (t: Throwable) {
			Errors.throwIfFatal(t)
			t.printStackTrace()
		}

	}

	fun createDirectory(path: String) {
		val executor = `object` as RequestExecutor
		val url = BASE_URL + encodePath(path)
		val builder = h_2(2)
		builder.g(url)
		builder.c("MKCOL", null)
		val request = builder.a()
		val client = executor.client as HttpClient

		Guards.requireSuccess(HttpCall.create(client, request, false).execute())
	}

	fun openStream(path: String): InputStream {
		val executor = `object` as RequestExecutor
		val url = BASE_URL + encodePath(path)
		// Header name/value pairs for the request; the map is empty, so none are added
		val headers: Map<*, *> = Collections.emptyMap<String, String>()
		// Two slots per header, the name followed by its value.
		val namesAndValues = arrayOfNulls<String>(headers.size * 2)
		var index = 0
		for (entry in headers.entries) {
			if (entry.key == null || entry.value == null) {
				throw IllegalArgumentException("Headers cannot be null")
			}
			val name = (entry.key as String).trim()
			val value = (entry.value as String).trim()
			HeaderChecks.checkName(name)
			HeaderChecks.checkValue(value, name)
			namesAndValues[index] = name
			namesAndValues[index + 1] = value
			index += 2
		}
		val builder = h_2(2)
		builder.g(url)
		builder.c("GET", null)
		val headerBuilder = HeaderBuilder(6)
		Collections.addAll(headerBuilder.namesAndValues, *namesAndValues)
		builder.m = headerBuilder
		val request = builder.a()
		val client = executor.client as HttpClient
		val response = HttpCall.create(client, request, false).execute()
		Guards.requireSuccess(response)
		// The response body is not closed here, so the caller must close the returned stream.
		return response.body.source().inputStream() as InputStream
	}

	override fun onApplyWindowInsets(view: View, insets: ViewInsets): ViewInsets? =
		(variable as InsetsHandler).handle(view, insets, s0_2(`object` as s0_2))

	override fun onResponse(response: HttpResponse) {
		// A parse failure is reported through onFailure, and the return skips onResponse.
		val result = try {
			(`object` as ServiceCall).parseResponse(response)
		} catch (t: Throwable) {
			Errors.throwIfFatal(t)
			try {
				(variable as ResponseCallback).onFailure(t)
			} catch (t2: Throwable) {
				Errors.throwIfFatal(t2)
				t2.printStackTrace()
			}
			return
		}
		try {
			(variable as ResponseCallback).onResponse(`object` as ServiceCall, result)
		} catch (t: Throwable) {
			Errors.throwIfFatal(t)
			t.printStackTrace()
		}

	}

	/**
	 * Runs PropfindOperation for this client and path on Dispatchers.IO, away from the caller's
	 * dispatcher.
	 */
	suspend fun runInBackground(path: String) =
		withContext(Dispatchers.IO, PropfindOperation(this, path, 0, null))

	fun listDirectory(depth: Int, path: String): List<*> {
		val executor = `object` as RequestExecutor
		val url = BASE_URL + encodePath(path)
		val propfind = Propfind()
		propfind.setAllprop(Allprop())
		var fallbackType: MediaType? = null
		// If "text/xml" fails to parse, contentType is null and the body is sent without a content
		// type.
		var contentType: MediaType? = try {
			MediaType.parse("text/xml")
		} catch (e: IllegalArgumentException) {
			null
		}
		val writer = StringWriter()
		try {
			XmlSupport.serializer().write(propfind, writer)
		} catch (e: Exception) {
			throw RuntimeException(e.message, e)
		}
		val xml = writer.toString()
		var charset: Charset = TextDefaults.UTF_8
		// If the parsed type reports no usable charset, the body is encoded as UTF-8 and the type
		// is rewritten as "text/xml; charset=utf-8".
		if (contentType != null) {
			val declared: Charset? = try {
				val name = contentType.charset
				if (name != null) Charset.forName(name) else null
			} catch (e: IllegalArgumentException) {
				null
			}
			if (declared != null) {
				charset = declared
			} else {
				// Unknown or missing charset: fall back to UTF-8 and say so in the content type
				charset = TextDefaults.UTF_8
				try {
					fallbackType = MediaType.parse("$contentType; charset=utf-8")
				} catch (e: IllegalArgumentException) {
				}
				// If the re-parse failed, fallbackType is still null and the content type is
				// dropped.
				contentType = fallbackType
			}
		}
		val bytes = xml.toByteArray(charset)
		val length = bytes.size
		val offset = 0L
		val count = length.toLong()
		if ((offset or count) < 0L || offset > bytes.size.toLong() || bytes.size.toLong() - offset < count) {
			throw ArrayIndexOutOfBoundsException()
		}
		val body = ByteArrayBody(length, contentType, bytes)
		val builder = h_2(2)
		builder.g(url)
		// A negative depth maps to "infinity". Example: 1 gives "1", -1 gives "infinity".
		val depthValue = if (depth < 0) "infinity" else depth.toString()
		(builder.m as HeaderBuilder).set("Depth", depthValue)
		builder.c("PROPFIND", body)
		return executor.execute(builder.a(), m0_2()) as List<*>
	}

	fun upload(path: String, body: UploadBody, modifiedTime: Long?) {
		val builder = h_2(2)
		builder.g(BASE_URL + encodePath(path))
		builder.c("PUT", body)
		val request = builder.a()
		val client = variable as HttpClient
		val response = HttpCall.create(client, request, false).execute()
		// On a non-success status the modified time is never set.
		if (!response.isSuccessful) {
			throw WebDavException("Error contacting " + response.request.url, response.code, response.message)
		}

		if (modifiedTime != null) {
			// This blocks the current thread. The returned Result is ignored, so a failure to set
			// the time does not fail the upload.
			runBlocking { setModifiedTimeAction(path, modifiedTime) }
		}
	}

	/**
	 * Results are cached per minVersion key, with -1 meaning "not cached". If a higher key is
	 * already cached as 0, 0 is used without calling Availability. Example: key 5 is uncached and
	 * key 7 is cached as 0, so 5 gets 0.
	 */
	fun resolveId(context: Context, metadata: ServiceClient): Int {
		Guards.ensureNotNull(context)
		Guards.ensureNotNull(metadata)
		val key = metadata.minVersion()
		var id = (variable as SparseIntArray).get(key, -1)
		if (id == -1) {
			var previousId = -1
			for (i in 0 until (variable as SparseIntArray).size()) {
				val currentId = (variable as SparseIntArray).keyAt(i)
				if (currentId > key && (variable as SparseIntArray).get(currentId) == 0) {
					previousId = 0
					break
				}
			}
			id = previousId
			if (id == -1) {
				id = (`object` as Availability).check(context, key)
			}
			(variable as SparseIntArray).put(key, id)
		}
		return id
	}

	companion object {
		private const val BASE_URL = "https://storage.example"

		/**
		 * "/" is left unescaped so path separators survive. Example: "a b/c" becomes "a%20b/c".
		 */
		@JvmStatic
		fun encodePath(path: String): String =
			Uri.encode(path, "/")

		/**
		 * Only the listed status codes qualify. 302 and 307 qualify only with Expires, max-age,
		 * public or private. Neither the response nor the request may carry no-store.
		 */
		@JvmStatic
		fun isCacheable(cacheEntry: HttpRequest, response: HttpResponse): Boolean =
			when (response.code) {
				HttpURLConnection.HTTP_OK -> true
				HttpURLConnection.HTTP_GONE -> true
				HttpURLConnection.HTTP_REQ_TOO_LONG -> true
				HttpURLConnection.HTTP_NOT_IMPLEMENTED -> true
				HttpURLConnection.HTTP_NOT_AUTHORITATIVE -> true
				HttpURLConnection.HTTP_NO_CONTENT -> true

				HttpURLConnection.HTTP_MOVED_PERM ->
					true // Moved Permanently
				HttpURLConnection.HTTP_MOVED_TEMP, 307 /* Temporary Redirect */ -> { // Found
					response.header("Expires") != null ||
							response.cacheControl().maxAgeSeconds != -1 ||
							response.cacheControl().isPublic ||
							response.cacheControl().isPrivate
				}
				308 /* Permanent Redirect */,
				HttpURLConnection.HTTP_NOT_FOUND,
				HttpURLConnection.HTTP_BAD_METHOD -> true

				HttpURLConnection.HTTP_MULT_CHOICE -> true // Multiple Choice
				HttpURLConnection.HTTP_SEE_OTHER -> false // See Other
				else -> false
			} &&
					!response.cacheControl().noStore &&
					!(cacheEntry.cacheControl
						?: CacheControl.parse(cacheEntry.headers).also { cacheEntry.cacheControl = it }).noStore

		@JvmStatic
		fun fromPairs(vararg pairs: String): WebDavClient {
			try {
				val array = arrayOfNulls<ByteSequence>(pairs.size)
				val buffer = Buffer()
				for (i in array.indices) {
					JsonText.writeQuoted(buffer, pairs[i])
					// Discards the first byte written for each string. The remaining bytes become
					// that entry.
					buffer.readByte()
					array[i] = buffer.readByteString(buffer.size)
				}
				// The array is cloned so later changes to the caller's array do not reach the
				// client.
				return WebDavClient(pairs.clone(), Selector.of(array))
			} catch (e: IOException) {
				throw AssertionError(e)
			}
		}
	}
}
