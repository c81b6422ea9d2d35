/*
 * Byte output stream whose backing array can be read without a copy; only the first size() bytes
 * of getBuffer() hold written data.
 */
package file.walk;

import java.io.ByteArrayOutputStream;

/**
 * 使用byte[]接收流的输出
 */
public final class ExposedByteStream extends ByteArrayOutputStream {
    /**
     * 创建初始缓冲区大小为8193字节的字节数组输出流。
     */
    public ExposedByteStream() {
        super(8193);
    }

    /**
     * 暴露位于[ByteArrayOutputStream]的缓冲区
     */
    public final byte[] getBuffer() {
        return buf;
    }
}
