/*
 * Static Base64 helpers that build a new default-configured coder on each call, unlike the
 * URL-safe coder in Base64Codec.
 */
package app.codec;

import org.jose4j.base64url.internal.apache.commons.codec.binary.Base64;

public class Base64Util {

    public static byte[] decode(final String encoded) {
        return newBase64().decode(encoded);
    }

    public static String encodeToString(final byte[] data) {
        return newBase64().encodeToString(data);
    }

    private static Base64 newBase64() {
        return new Base64();
    }
}
