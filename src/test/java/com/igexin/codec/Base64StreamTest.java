/*
 * Exercises Base64InputStream and Base64OutputStream over in-memory byte streams. The cases are
 * empty input, a group made only of '=' padding, a group the decoder must reject, and encoding one
 * full three-byte group, which is expected to throw.
 */
package com.igexin.codec;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The Base64 alphabet is a hidden string (""): no character but '=' is in it.
@RunWith(RobolectricTestRunner.class)
public class Base64StreamTest {
    private static Base64InputStream in(String text) {
        // getBytes uses the default charset. Every input here is ASCII, so the charset leaves the
        // bytes unchanged.
        return new Base64InputStream(new ByteArrayInputStream(text.getBytes()));
    }

    @Test
    public void emptyInputEndsTheStream() throws IOException {
        assertEquals(-1, in("").read());
    }

    @Test
    public void paddingOnlyGroupDecodesToOneByte() throws IOException {
        Base64InputStream stream = in("====");
        // Four '=' characters yield one zero byte, then end of stream.
        assertEquals(0, stream.read());
        assertEquals(-1, stream.read());
    }

    @Test(expected = IOException.class)
    public void characterOutsideTheAlphabetIsRefused() throws IOException {
        // 'Q', 'U', 'J' and 'D' are letters of the usual Base64 alphabet, yet this decoder is
        // expected to throw IOException on the first read.
        in("QUJD").read();
    }

    @Test(expected = StringIndexOutOfBoundsException.class)
    public void writingAGroupNeedsTheAlphabet() throws IOException {
        Base64OutputStream out = new Base64OutputStream(new ByteArrayOutputStream(), 76);
        // Three bytes form one complete group, so encoding starts at once inside write. The test
        // expects that to throw StringIndexOutOfBoundsException.
        out.write(new byte[]{1, 2, 3});
    }
}
