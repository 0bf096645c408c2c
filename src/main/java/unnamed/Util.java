package unnamed;

import java.nio.charset.StandardCharsets;

/** Small helpers of the media classes. */
public final class Util {

    private Util() {
    }

    public static byte[] getUtf8Bytes(String value) {
        return value.getBytes(StandardCharsets.UTF_8);
    }

    /** Hands back a value that the caller knows is not null, typed as non-null. */
    public static <T> T castNonNull(T value) {
        return value;
    }
}
