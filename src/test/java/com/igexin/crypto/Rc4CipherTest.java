/*
 * Checks Rc4Cipher.rc4Crypt with string and byte keys. A known vector must encrypt as expected and
 * decrypt back with the same key, while a key of four bytes of 14 and empty data must both throw
 * IllegalArgumentException.
 */
package com.igexin.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.math.BigInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Rc4CipherTest {
    @Test
    public void encryptsTheKnownVectorAndDecryptsBack() throws Exception {
        byte[] cipher = Rc4Cipher.rc4Crypt("Plaintext".getBytes("US-ASCII"), "Key");
        // %018x pads to 18 hex digits, two for each byte of the nine-byte plaintext, so a leading
        // zero byte would still show.
        assertEquals("bbf316e8d940af0ad3", String.format("%018x", new BigInteger(1, cipher)));
        // RC4 with one key is its own inverse, so a second pass restores the plaintext.
        assertArrayEquals("Plaintext".getBytes("US-ASCII"), Rc4Cipher.rc4Crypt(cipher, "Key".getBytes("US-ASCII")));
    }

    @Test(expected = IllegalArgumentException.class)
    public void keyWithFourBytesOf14IsRefused() {
        Rc4Cipher.rc4Crypt(new byte[]{1}, new byte[]{14, 14, 14, 14});
    }

    @Test(expected = IllegalArgumentException.class)
    public void emptyDataIsRefused() {
        Rc4Cipher.rc4Crypt(new byte[0], "Key");
    }
}
