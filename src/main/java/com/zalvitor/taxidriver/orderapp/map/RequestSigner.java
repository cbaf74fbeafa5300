/*
 * Builds request signatures as lowercase MD5 hex strings: sign places the parameter string between
 * the hashes of two fixed strings and hashes the result.
 */
package com.zalvitor.taxidriver.orderapp.map;

import core.debug.log.AppLog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class RequestSigner {
    /**
     * The bytes come from the platform default charset. Each digest byte is masked to 0–255 and
     * printed as two hex digits, giving 32 characters.
     */
    public static String md5Hex(String message) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(message.getBytes());
        final byte[] bytesOfMessage = md.digest();
        String res;
        final StringBuilder builder = new StringBuilder();
        for (byte b : bytesOfMessage) {
            builder.append(String.format("%02x", b & 0xff));
        }

        res = builder.toString();
        return res;
    }

    // Signature: md5(md5(prefix) + params + md5(suffix))
    public static String sign(String params) {
        // Stays empty if MD5 is unavailable, so callers get an empty signature instead of an
        // exception.
        String res = "";
        try {
            res = md5Hex(md5Hex("SIGNING_SALT_PREFIX") + params + md5Hex("SIGNING_SALT_SUFFIX"));
        } catch (NoSuchAlgorithmException e) {
            AppLog.error(e, "eee");
        }
        return res;
    }
}
