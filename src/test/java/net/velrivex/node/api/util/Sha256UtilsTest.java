/*
 * Checks that the text, byte and stream forms of sha256 and doubleHash give the same known hex
 * digests of "abc", and that empty or null text gives empty text.
 */
package net.velrivex.node.api.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.binary.Hex;
import org.junit.jupiter.api.Test;

class Sha256UtilsTest {

    private static final String SHA256_ABC = "ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad";
    private static final String DOUBLE_SHA256_ABC = "4f8b42c22dd3729b519ba6f68d2da7cc5b2d606d05daed5ad5128cc03e6c6358";

    @Test
    void textBytesAndStreamsGiveTheKnownDigests() throws Exception {
        byte[] abc = "abc".getBytes(StandardCharsets.UTF_8);
        assertEquals(SHA256_ABC, Sha256Utils.sha256("abc"));
        // The byte and stream forms return raw bytes, so they are compared against the decoded
        // hex.
        assertArrayEquals(Hex.decodeHex(SHA256_ABC), Sha256Utils.sha256(abc));
        assertArrayEquals(Hex.decodeHex(SHA256_ABC), Sha256Utils.sha256(new ByteArrayInputStream(abc)));

        assertEquals(DOUBLE_SHA256_ABC, Sha256Utils.doubleHash("abc"));
        assertArrayEquals(Hex.decodeHex(DOUBLE_SHA256_ABC), Sha256Utils.doubleHash(abc));
        assertArrayEquals(Hex.decodeHex(DOUBLE_SHA256_ABC), Sha256Utils.doubleHash(new ByteArrayInputStream(abc)));
    }

    @Test
    void emptyTextHashesToEmptyText() {
        // Empty text gives empty text, not a digest of no bytes.
        assertEquals("", Sha256Utils.sha256(""));
        // The cast picks the String overload among the String, byte array and stream forms.
        assertEquals("", Sha256Utils.doubleHash((String) null));
    }
}
