/*
 * Streams a content URI into an OkHttp request 8 KiB at a time, calling onProgress with each new
 * whole percent.
 */
package upload

import android.content.ContentResolver
import android.net.Uri
import java.io.FileNotFoundException
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink

/** An upload body that streams the content of a URI and reports each new percent sent. */
class ProgressRequestBody(
    val resolver: ContentResolver,
    val uri: Uri,
    val mediaType: MediaType?,
    val onProgress: (Int) -> Unit
) : RequestBody() {

    override fun contentType(): MediaType? = mediaType

    /** -1 when the provider does not know the size; the body is then sent chunked. */
    override fun contentLength(): Long =
        resolver.openAssetFileDescriptor(uri, "r")?.use { it.length } ?: -1L

    override fun writeTo(sink: BufferedSink) {
        val total = contentLength()
        val input = resolver.openInputStream(uri) ?: throw FileNotFoundException(uri.toString())
        input.use {
            val buffer = ByteArray(8192)
            var sent = 0L
            // Starting at -1 makes the first chunk report, even when it rounds to 0. For example,
            // with a total of 100000, 8192 bytes give 8 and 16384 give 16.
            var percent = -1
            while (true) {
                val read = it.read(buffer)
                if (read == -1) break
                sink.write(buffer, 0, read)
                sent += read
                // With an unknown total (-1) or empty content, no progress is reported.
                if (total > 0 && (sent * 100 / total).toInt() != percent) {
                    percent = (sent * 100 / total).toInt()
                    onProgress(percent)
                }
            }
        }
    }
}
