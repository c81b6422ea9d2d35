/*
 * Talks to a WebDAV server over OkHttp and also serves as a multi-role adapter: its two untyped
 * fields hold a different pair for each constructor, and each method casts them to the pair it
 * expects. With an OkHttpClient and RequestExecutor it makes directories, streams files, lists
 * properties with PROPFIND and uploads with PUT, all against BASE_URL plus the encoded path. Built
 * from a Retrofit call and callback, it relays OkHttp results to that callback. A method called on
 * an instance built for another role fails with ClassCastException.
 */
package app.webdav

import android.content.Context
import android.net.Uri
import android.util.SparseIntArray
import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import app.dav.WebDavException
import app.remote.setModifiedTimeAction
import app.transport.DavResource
import app.transport.MultistatusHandler
import app.transport.RequestExecutor
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.GoogleApiAvailabilityLight
import com.google.android.gms.common.api.Api
import com.google.android.gms.common.internal.Preconditions
import com.google.android.material.internal.ViewUtils
import com.squareup.moshi.JsonWriter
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
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okio.Buffer
import okio.ByteString
import okio.Options
import org.simpleframework.xml.core.Persister

class WebDavClient(
	var variable: Any,
	var `object`: Any
) : OnApplyWindowInsetsListener, Callback {

	/**
	 * The Int is unused; each instance gets a fresh SparseIntArray cache and the shared
	 * GoogleApiAvailability.
	 */
	constructor(variant: Int) : this(SparseIntArray(), GoogleApiAvailability.getInstance())
	constructor(client: OkHttpClient) : this(client, RequestExecutor(client))

	/**
	 * The callback goes into variable and the call into object, matching the casts in onFailure
	 * and onResponse.
	 */
	constructor(call: retrofit2.Call<Any?>, callback: retrofit2.Callback<Any?>) : this(callback, call)

	/**
	 * Callback errors are printed rather than propagated. Only what throwIfFatal treats as
	 * fatal escapes.
	 */
	override fun onFailure(call: Call, e: IOException) {
		try {
			(variable as retrofit2.Callback<Any?>).onFailure(`object` as retrofit2.Call<Any?>, e)
		} catch (t: Throwable) {
			throwIfFatal(t)
			t.printStackTrace()
		}

	}

	fun createDirectory(path: String) {
		val executor = `object` as RequestExecutor
		val url = BASE_URL + encodePath(path)
		val builder = Request.Builder()
		builder.url(url)
		builder.method("MKCOL", null)
		val request = builder.build()
		executor.execute(request)
	}

	fun openStream(path: String): InputStream {
		val executor = `object` as RequestExecutor
		val url = BASE_URL + encodePath(path)
		// Header name/value pairs for the request; the map is empty, so none are added
		val headers: Map<*, *> = Collections.emptyMap<String, String>()
		// Two slots per header, names at even indices and values at odd ones; the empty map gives
		// length zero.
		val namesAndValues = arrayOfNulls<String>(headers.size * 2)
		var index = 0
		for (entry in headers.entries) {
			if (entry.key == null || entry.value == null) {
				throw IllegalArgumentException("Headers cannot be null")
			}
			val name = (entry.key as String).trim()
			val value = (entry.value as String).trim()
			namesAndValues[index] = name
			namesAndValues[index + 1] = value
			index += 2
		}
		val builder = Request.Builder()
		builder.url(url)
		builder.method("GET", null)
		// Headers.headersOf checks each name and value.
		builder.headers(Headers.headersOf(*namesAndValues.requireNoNulls()))
		val request = builder.build()
		val client = executor.client
		val response = client.newCall(request).execute()
		// A non-successful status fails here before the body is read; the response stays open and
		// the returned stream reads straight from its body source.
		RequestExecutor.requireSuccess(response)
		return response.body!!.source().inputStream()
	}

	/**
	 * Delegates to the stored Material listener, passing a new RelativePadding made from the
	 * stored one on each call.
	 */
	override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat =
		(variable as ViewUtils.OnApplyWindowInsetsListener).onApplyWindowInsets(view, insets, ViewUtils.RelativePadding(`object` as ViewUtils.RelativePadding))

	override fun onResponse(call: Call, response: Response) {
		val result = try {
			// parseResponse throws for an unsuccessful response with no body, since it requires
			// the error body; that case goes to onFailure and onResponse is never called.
			parseResponse(response)
		} catch (t: Throwable) {
			throwIfFatal(t)
			try {
				(variable as retrofit2.Callback<Any?>).onFailure(`object` as retrofit2.Call<Any?>, t)
			} catch (t2: Throwable) {
				throwIfFatal(t2)
				t2.printStackTrace()
			}
			return
		}
		// An exception from the callback's own onResponse is printed rather than sent to
		// onFailure.
		try {
			(variable as retrofit2.Callback<Any?>).onResponse(`object` as retrofit2.Call<Any?>, result)
		} catch (t: Throwable) {
			throwIfFatal(t)
			t.printStackTrace()
		}

	}

	/**
	 * Lists this path (depth 0) on Dispatchers.IO, away from the caller's dispatcher. PropfindOperation
	 * sends the same request; listDirectory is the one that callers use.
	 */
	suspend fun readProperties(path: String) =
		withContext(Dispatchers.IO) { listDirectory(0, path) }

	/**
	 * Sends a PROPFIND with an allprop body and parses the multistatus reply into DavResource
	 * entries through the executor.
	 */
	fun listDirectory(depth: Int, path: String): List<DavResource> {
		val executor = `object` as RequestExecutor
		val url = BASE_URL + encodePath(path)
		val propfind = Propfind()
		propfind.setAllprop(Allprop())
		var fallbackType: MediaType? = null
		var contentType: MediaType? = try {
			"text/xml".toMediaType()
		} catch (e: IllegalArgumentException) {
			null
		}
		val writer = StringWriter()
		try {
			Persister().write(propfind, writer)
		} catch (e: Exception) {
			throw RuntimeException(e.message, e)
		}
		val xml = writer.toString()
		var charset: Charset = Charsets.UTF_8
		// The fixed text/xml type has no charset parameter, so the else branch runs and the body
		// goes out as UTF-8 under text/xml; charset=utf-8.
		if (contentType != null) {
			val declared: Charset? = try {
				val name = contentType.parameter("charset")
				if (name != null) Charset.forName(name) else null
			} catch (e: IllegalArgumentException) {
				null
			}
			if (declared != null) {
				charset = declared
			} else {
				// Unknown or missing charset: fall back to UTF-8 and say so in the content type
				charset = Charsets.UTF_8
				try {
					fallbackType = "$contentType; charset=utf-8".toMediaType()
				} catch (e: IllegalArgumentException) {
				}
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
		val body = bytes.toRequestBody(contentType, 0, length)
		val builder = Request.Builder()
		builder.url(url)
		// A negative depth asks for the whole subtree: -1 sends Depth: infinity, 0 the resource
		// alone, 1 it and its direct children.
		val depthValue = if (depth < 0) "infinity" else depth.toString()
		builder.header("Depth", depthValue)
		builder.method("PROPFIND", body)
		return executor.execute(builder.build(), MultistatusHandler())
	}

	fun upload(path: String, body: RequestBody, modifiedTime: Long?) {
		val builder = Request.Builder()
		// Uses the OkHttpClient in variable directly instead of the executor, so the status check
		// and WebDavException here are its own.
		builder.url(BASE_URL + encodePath(path))
		builder.method("PUT", body)
		val request = builder.build()
		val client = variable as OkHttpClient
		val response = client.newCall(request).execute()
		if (!response.isSuccessful) {
			throw WebDavException("Error contacting " + response.request.url, response.code, response.message)
		}

		// The time is set by a second remote call only after the PUT succeeds, blocking this
		// thread; its Result is not checked, so a failure there does not make upload throw.
		if (modifiedTime != null) {
			runBlocking { setModifiedTimeAction(path, modifiedTime) }
		}
	}

	fun resolveId(context: Context, client: Api.Client): Int {
		Preconditions.checkNotNull(context)
		Preconditions.checkNotNull(client)
		// Results are cached per minimum APK version; -1 means no entry yet.
		val key = client.minApkVersion
		var id = (variable as SparseIntArray).get(key, -1)
		if (id == -1) {
			var newerResult = -1
			// A higher version already cached as 0, the success code of
			// isGooglePlayServicesAvailable, counts for this lower one too: with {7: 0} cached,
			// key 5 resolves to 0 without a new check.
			for (i in 0 until (variable as SparseIntArray).size()) {
				val cachedKey = (variable as SparseIntArray).keyAt(i)
				if (cachedKey > key && (variable as SparseIntArray).get(cachedKey) == 0) {
					newerResult = 0
					break
				}
			}
			id = newerResult
			if (id == -1) {
				// Play services is queried only when no cached answer applies; whatever it
				// returns, error codes included, is cached for this key.
				id = (`object` as GoogleApiAvailabilityLight).isGooglePlayServicesAvailable(context, key)
			}
			(variable as SparseIntArray).put(key, id)
		}
		return id
	}

	companion object {
		/** The system property disk.server, when set, replaces the origin. */
		private val BASE_URL = System.getProperty("disk.server", "https://storage.example")

		@JvmStatic
		fun encodePath(path: String): String =
			Uri.encode(path, "/")

		@JvmStatic
		fun isCacheable(request: Request, response: Response): Boolean =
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
					// A temporary redirect qualifies only with explicit freshness: an Expires
					// header, a max-age, or public or private.
					response.header("Expires") != null ||
							response.cacheControl.maxAgeSeconds != -1 ||
							response.cacheControl.isPublic ||
							response.cacheControl.isPrivate
				}
				308 /* Permanent Redirect */,
				HttpURLConnection.HTTP_NOT_FOUND,
				HttpURLConnection.HTTP_BAD_METHOD -> true

				HttpURLConnection.HTTP_MULT_CHOICE -> true // Multiple Choice
				HttpURLConnection.HTTP_SEE_OTHER -> false // See Other
				else -> false
			} &&
					!response.cacheControl.noStore &&
					!request.cacheControl.noStore

		/** What Retrofit treats as fatal: rethrown rather than reported. */
		private fun throwIfFatal(t: Throwable) {
			if (t is VirtualMachineError || t is ThreadDeath || t is LinkageError) throw t
		}

		/** Retrofit's split of a raw answer: a success carries its body, anything else its error body. */
		private fun parseResponse(response: Response): retrofit2.Response<Any?> =
			if (response.isSuccessful) retrofit2.Response.success(response.body, response)
			else retrofit2.Response.error(response.body!!, response)

		@JvmStatic
		fun fromPairs(vararg pairs: String): WebDavClient {
			try {
				val array = arrayOfNulls<ByteString>(pairs.size)
				val buffer = Buffer()
				for (i in array.indices) {
					// JsonWriter writes the string quoted and escaped, and readByte drops the
					// opening quote, so id is stored as id followed by the closing quote.
					JsonWriter.of(buffer).value(pairs[i])
					buffer.readByte()
					array[i] = buffer.readByteString(buffer.size)
				}
				return WebDavClient(pairs.clone(), Options.of(*array.requireNoNulls()))
			} catch (e: IOException) {
				// The writes go only to an in-memory Buffer, so an IOException here becomes an
				// AssertionError.
				throw AssertionError(e)
			}
		}
	}
}
