/*
 * Encodes text for the pay log as Base64 of its UTF-8 bytes; NO_WRAP keeps the result on a single
 * line.
 */
package selredex.config;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The wire format of the pay log: Base64 of the UTF-8 bytes, on one line.
 */
public class PayPayloadEncoder {

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
