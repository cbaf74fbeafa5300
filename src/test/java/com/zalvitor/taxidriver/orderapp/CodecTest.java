/*
 * Checks two Base64 helpers against fixed encodings. Base64Codec uses the URL-safe alphabet
 * without padding and round-trips both text and bytes. Base64Util uses the standard alphabet with
 * padding.
 */
package com.zalvitor.taxidriver.orderapp;

import app.codec.Base64Codec;
import app.codec.Base64Util;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class CodecTest {
    private static final byte[] BYTES = {0, -5, -1, 127, 65, 10};

    @Test
    public void base64CodecIsUrlSafeWithoutPadding() {
        assertEquals("Zm9vYmFy", Base64Codec.encode("foobar".getBytes(StandardCharsets.UTF_8)));
        // Two bytes give 16 bits, hence three characters; - and _ take the places of + and /, and
        // no padding follows.
        assertEquals("-_8", Base64Codec.encode(new byte[]{-5, -1}));
        Base64Codec codec = new Base64Codec();
        assertEquals("w6FydsOtenTFsXLFkQ", codec.encodeString("árvíztűrő"));
        assertEquals("árvíztűrő", codec.decodeToString("w6FydsOtenTFsXLFkQ"));
        assertArrayEquals(BYTES, codec.decode(Base64Codec.encode(BYTES)));
    }

    @Test
    public void base64UtilIsStandardWithPadding() {
        // The same two bytes in the standard alphabet, with one = filling the group to four
        // characters.
        assertEquals("+/8=", Base64Util.encodeToString(new byte[]{-5, -1}));
        assertArrayEquals("foob".getBytes(StandardCharsets.UTF_8), Base64Util.decode("Zm9vYg=="));
        assertArrayEquals(BYTES, Base64Util.decode(Base64Util.encodeToString(BYTES)));
    }
}
