/*
 * Byte-level helpers: comparing ranges of two arrays, checking that an offset and count fit a
 * size, reversing byte order of int and short values, and rethrowing checked throwables without
 * declaring them; CHARSET is resolved once when the class loads.
 */
package unnamed;

import apkmanager.stringen.v1.Hb3d0e95d;

import java.nio.charset.Charset;

/**
 * Utility class for byte arrays.
 */
public final class ByteArrayUtils {
    public static final Charset CHARSET = Charset.forName(Hb3d0e95d._se_v1("").intern());


    /**
     * Compares len bytes pairwise and stops at the first mismatch; len 0 returns true, and a range
     * past either array's end throws ArrayIndexOutOfBoundsException.
     */
    public static boolean arrayRangeEquals(byte[] a, int aOffset, byte[] b, int bOffset, int len) {
        for (int i = 0; i < len; i++) {
            if (a[aOffset + i] != b[bOffset + i]) {
                return false;
            }
        }
        return true;
    }

    // Throws when the range of byteCount bytes starting at offset does not fit within size.
    public static void checkOffsetAndCount(long size, long offset, long byteCount) {
        // OR-ing offset and byteCount is negative when either is negative, and comparing size -
        // offset instead of offset + byteCount avoids long overflow; e.g. size 10, offset 8, count
        // 3 gives 2 < 3 and throws.
        if ((offset | byteCount) < 0L || offset > size || size - offset < byteCount) {
            Object[] args = {size, offset, byteCount};
            String message = String.format(Hb3d0e95d._se_v1("")
                    .intern(), args);
            throw new ArrayIndexOutOfBoundsException(message);
        }
    }


    /**
     * Each masked byte moves to its mirrored position, e.g. 0x11223344 becomes 0x44332211; >>>
     * keeps the top byte from sign-extending.
     */
    public static int swapInt(int i) {
        return (i & 0x000000FF) << 24 |
                (i & 0x0000FF00) << 8 |
                (i & 0x00FF0000) >>> 8 |
                (i & 0xFF000000) >>> 24;
    }

    public static short swapShort(short s) {
        // Masking after int promotion keeps only the two low bytes, so 0x1234 becomes 0x3412 even
        // when s is negative.
        return (short) ((s & 0x00FF) << 8 | (s & 0xFF00) >>> 8);
    }

    public static void throwUnchecked(Throwable e) {
        // Binding T to RuntimeException lets callers throw any throwable without a throws clause;
        // generic erasure makes the cast a no-op, so e propagates as is.
        ByteArrayUtils.<RuntimeException>sneakyThrow(e);
    }


    // Rethrows any throwable without having to declare it.
    public static <T extends Throwable> void sneakyThrow(Throwable e) throws T
    {
        throw (T) e;
    }

}
