/*
 * Wraps a download stream. FilterInputStream's read(byte[]) also goes through the counting read
 * below.
 */
package progress;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;


/** Counts the bytes read against the expected length and reports each new whole percent. */
public final class ProgressInputStream extends FilterInputStream {
    public final long length;
    public final ProgressCallback callback;
    public long bytesRead;
    public int percent;

    public ProgressInputStream(InputStream in, long length, ProgressCallback callback) {
        super(in);
        this.length = length;
        this.callback = callback;
    }

    @Override
    public int read(byte[] buffer, int offset, int count) throws IOException {
        int read = super.read(buffer, offset, count);
        // A length of 0 or less turns reporting off, and the end of the stream (-1) adds nothing.
        if (read > 0 && length > 0) {
            bytesRead += read;
            // For example, with length 2000, 10 bytes give 0%, which makes no call because percent
            // starts at 0; 20 bytes give 1%. min holds the value at 100 if more bytes arrive than
            // expected.
            int newPercent = (int) Math.min(100, bytesRead * 100 / length);
            if (newPercent != percent) {
                percent = newPercent;
                callback.onProgress(newPercent);
            }
        }
        return read;
    }
}
