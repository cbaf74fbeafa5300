/*
 * Wraps a Base64 coder set for the URL-safe alphabet with no line breaks, and adds string helpers
 * that turn text into bytes through a named charset (UTF-8 by default) before encoding, or back
 * into text after decoding.
 */
package app.codec;

import org.jose4j.lang.StringUtil;

import org.jose4j.base64url.internal.apache.commons.codec.binary.Base64;

public class Base64Codec {

    private Base64 codec = new Base64(-1, null, true);

    /**
     * Builds a fresh instance on each call, so the static entry point shares no coder with other
     * callers.
     */
    public static String encode(final byte[] input) {
        return newCodec().encodeToString(input);
    }

    private static Base64Codec newCodec() {
        return new Base64Codec();
    }

    public byte[] decode(final String encoded) {
        return codec.decode(encoded);
    }

    public String decodeToString(final String base64Text, final String charsetName) {
        return StringUtil.newString(decode(base64Text), charsetName);
    }

    public String decodeToString(final String base64Text) {
        return decodeToString(base64Text, "UTF-8");
    }

    public String encodeString(final String text, final String charsetName) {

        byte[] source = StringUtil.getBytesUnchecked(text, charsetName);
        return encodeToString(source);
    }

    public String encodeToString(final byte[] text) {

        return codec.encodeToString(text);
    }

    public String encodeString(final String text) {
        return encodeString(text, "UTF-8");
    }
}
