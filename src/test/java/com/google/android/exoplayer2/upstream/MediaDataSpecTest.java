/*
 * Tests DataSpec, a byte range within a URI together with its request details. The tests build
 * specs with the Builder, derive narrower or reopened ranges with subrange and subrangeFrom, and
 * copy specs with buildUpon. They also cover the argument checks that reject bad specs, and assert
 * offsets, lengths and carried-over fields on each result.
 */
package com.google.android.exoplayer2.upstream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** DataSpec. Its method names and description separators are "" at run time. */
@RunWith(RobolectricTestRunner.class)
public class MediaDataSpecTest {

    @Test
    public void buildsCopiesWithANewRangeAndDescribesItself() {
        // Offset 10 and length 100 cover bytes 10 through 109 of the URI. The key, flags and
        // headers are set so the derived specs can show that these fields carry over.
        DataSpec spec = new DataSpec.Builder()
                .setUri("http://host/a.mp4")
                .setUriPositionOffset(10)
                .setLength(100)
                .setKey("k")
                .setFlags(3)
                .setHttpRequestHeaders(Collections.singletonMap("Range", "x"))
                .build();

        // Skipping 40 bytes moves the offset to 10 + 40 = 50 and shrinks the length to 100 - 40 =
        // 60, while the key is kept.
        DataSpec later = spec.subrangeFrom(40);
        assertEquals(50, later.uriPositionOffset);
        assertEquals(60, later.length);
        assertEquals("k", later.key);
        // A length of -1 marks a range open to its end, and subrangeFrom on an open spec keeps -1
        // instead of subtracting from it.
        DataSpec open = spec.subrange(0, -1);
        assertEquals(-1, open.length);
        assertEquals(-1, open.subrangeFrom(5).length);
        // buildUpon starts from every field of spec, so only the length changes and the offset and
        // the header map stay as they were.
        DataSpec copy = spec.buildUpon().setLength(7).build();
        assertEquals(10, copy.uriPositionOffset);
        assertEquals(7, copy.length);
        assertEquals("x", copy.httpRequestHeaders.get("Range"));

        // The expected text is the URI, then 10, 100, "k" and 3, in the order URI, offset, length,
        // key and flags.
        assertEquals("http://host/a.mp410100k3", spec.toString());
        assertEquals("", spec.getHttpMethodString());
    }

    @Test
    public void rangeAndValuesAreChecked() {
        Uri uri = Uri.parse("file:///a");
        // A builder with no URI fails in build() with IllegalStateException. The constructor
        // rejects a negative offset or a length below -1 with IllegalArgumentException, while -1
        // itself is the open-length marker.
        assertThrows(IllegalStateException.class, () -> new DataSpec.Builder().build());
        assertThrows(IllegalArgumentException.class, () -> new DataSpec(uri, -1, -1));
        assertThrows(IllegalArgumentException.class, () -> new DataSpec(uri, 0, -2));
        assertThrows(IllegalStateException.class, () -> DataSpec.httpMethodStringFor(4));

        // An empty body is kept as null, not as a zero-length array. With flags 2, isFlagSet(2)
        // holds and isFlagSet(3) does not, since 2 & 3 is 2, not 3.
        DataSpec spec = new DataSpec.Builder().setUri(uri).setHttpBody(new byte[0]).setFlags(2).build();
        assertNull(spec.httpBody);
        assertTrue(spec.isFlagSet(2));
        assertEquals(false, spec.isFlagSet(3));
        // Asking for the whole open range returns the very same instance instead of a new spec.
        assertSame(spec, spec.subrange(0, -1));
    }

    @Test
    public void aFullyConsumedRangeIsEmpty() {
        DataSpec spec = new DataSpec(Uri.parse("file:///a"), 10, 100);
        // Skipping all 100 bytes gives offset 10 + 100 = 110 and length 0, an empty range rather
        // than an open one.
        DataSpec rest = spec.subrangeFrom(100);
        assertEquals(110, rest.uriPositionOffset);
        assertEquals(0, rest.length);
    }
}
