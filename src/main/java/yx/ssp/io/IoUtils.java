/*
 * Stream helpers. readBytes copies a stream into memory in chunks of up to 8 KB, always closes it,
 * and gives null on an IOException. closeQuietly closes anything Closeable, ignoring null and
 * swallowing IOException.
 */
package yx.ssp.io;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public class IoUtils {
    /**
     * Reads the stream to its end and closes it. Returns null if reading fails.
     */
    public static byte[] readBytes(InputStream in) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream; a 20000-byte stream might arrive as 8192,
            // 8192 and 3616 bytes.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
