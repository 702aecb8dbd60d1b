/*
 * Stream helpers: reading a whole stream as text, and closing anything Closeable without throwing.
 */
package com.lb.library;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public final class StreamUtil {

    /**
     * 说明 ： 读取input流至String中
     *
     * @param inputStream input流
     * @return String
     */
    public static String readToString(InputStream inputStream) {
        BufferedReader reader = null;
        String line = "";
        StringBuffer buffer = null;
        try {
            // Uses the platform default charset; the reader wraps inputStream, so closing the
            // reader in finally also closes the caller's stream.
            reader = new BufferedReader(new InputStreamReader(inputStream, Charset.defaultCharset()));
            buffer = new StringBuffer();
            while ((line = reader.readLine()) != null) {
                // Every line, the last one included, ends with "\n", and "\r\n" endings become
                // "\n", e.g. "a\r\nb" reads as "a\nb\n".
                buffer.append(line).append("\n");
            }
            return buffer.toString();
        } catch (IOException e) {
            e.printStackTrace();
            // A read error gives null rather than the text read so far.
            return null;
        } finally {
            closeQuietly(reader);
        }
    }

    /**
     * Closes a {@link Closeable} unconditionally. Equivalent to
     * {@link Closeable#close()}, but the <code>stream</code> parameter can be
     * <code>null</code>. No exceptions will be thrown if <code>stream</code>
     * is <code>null</code>.
     *
     * @param closeable The {@link Closeable} object to close, or null
     */
    public static final void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            // Close failures are printed, not thrown, so this can be called from finally blocks.
            e.printStackTrace();
        }
    }
}
