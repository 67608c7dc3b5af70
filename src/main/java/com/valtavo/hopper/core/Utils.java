/*
 * Reads an input stream to its end into a UTF-8 string, copying it through an 8 KB buffer and
 * closing the stream when done.
 */
package com.valtavo.hopper.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class Utils {
    /** Reads the stream to its end as UTF-8 text and closes it. */
    public static String convertStreamToString(InputStream is) throws IOException {
        // The try-with-resources closes the caller's stream even when a read throws.
        try (InputStream in = is) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // Bytes are decoded once, at the end, so a multi-byte character split across two
            // buffer reads still decodes correctly.
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }
}
