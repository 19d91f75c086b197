/*
 * Reads an InputStream to its end into one byte array. readAllBytes starts readChunks with an
 * empty queue and a total of zero. readChunks fills ever larger arrays, queued in order, until
 * read returns -1 or the size cap is reached. combineChunks then joins the filled prefixes into an
 * array of exactly the bytes read.
 */
package app.io;

import com.google.common.base.Preconditions;
import com.google.common.math.IntMath;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Queue;

public final class StreamUtils {

    /**
     * OutputStream that simply discards written bytes.
     */
    private static final OutputStream nullOutputStream = new OutputStream() {
        /** Discards the specified byte. */
        @Override
        public void write(int b) {
        }

        /** Discards the specified byte array. */
        @Override
        public void write(byte[] b) {
            Preconditions.checkNotNull(b);
        }

        /** Discards the specified byte array. */
        @Override
        public void write(byte[] b, int off, int len) {
            Preconditions.checkNotNull(b);
            Preconditions.checkPositionIndexes(off, off + len, b.length);
        }

        @Override
        public String toString() {
            return "ByteStreams.nullOutputStream()";
        }
    };

    /**
     * Only the last chunk used may be partly filled, so each copy takes min(remaining, chunk
     * length). Example: 300 bytes read as 128 plus 172 bytes of a 512-byte chunk gives
     * copyOf(first, 300), then copies 172 bytes at index 128. An empty stream leaves one 128-byte
     * chunk, and copyOf(first, 0) yields an empty array.
     */
    private static byte[] combineChunks(Queue<byte[]> chunks, int totalLen) {
        if (chunks.isEmpty()) {
            return new byte[0];
        }
        byte[] first = chunks.remove();
        // When the data exactly fills the first chunk, that chunk is returned without copying.
        if (first.length == totalLen) {
            return first;
        }
        int remaining = totalLen - first.length;
        byte[] result = Arrays.copyOf(first, totalLen);
        int tmpIndex = first.length;

        while (remaining > 0) {
            byte[] tmp = chunks.remove();
            int chunkLen = Math.min(remaining, tmp.length);
            System.arraycopy(tmp, 0, result, tmpIndex, chunkLen);
            tmpIndex += chunkLen;
            remaining -= chunkLen;
        }

        return result;
    }

    public static byte[] readAllBytes(InputStream inputStream) throws IOException {
        Preconditions.checkNotNull(inputStream);
        return readChunks(inputStream, new ArrayDeque<>(20), 0);
    }

    private static byte[] readChunks(
            InputStream in, Queue<byte[]> chunks, int totalLen) throws IOException {
        // Initial chunk size grows with what has already been read, capped at 8192
        int chunkSize = Math.min(8192, Math.max(128, Integer.highestOneBit(totalLen) * 2));

        while (totalLen < 2147483639) {
            int bytesToRead = Math.min(chunkSize, 2147483639 - totalLen);
            byte[] chunk = new byte[bytesToRead];
            // The chunk is queued before it is filled, so a -1 partway through still finds it in
            // the queue for combineChunks.
            chunks.add(chunk);
            int off = 0;

            while (off < bytesToRead) {
                int result = in.read(chunk, off, bytesToRead - off);
                if (result == -1) {
                    return combineChunks(chunks, totalLen);
                }

                off += result;
                totalLen += result;
            }

            chunkSize = IntMath.saturatedMultiply(chunkSize, chunkSize < 4096 ? 4 : 2);
        }

        // At the cap, one extra read tells whether the stream really ended. Any further byte means
        // the data cannot fit in one array.
        if (in.read() != -1) {
            throw new OutOfMemoryError("input is too large to fit in a byte array");
        } else {
            return combineChunks(chunks, totalLen);
        }
    }
}
