/*
 * Throws the standard unchecked exception when a check fails. Only checkStateNotNull gives the
 * exception a message.
 */
package unnamed;

/** Argument and state checks of the media classes. */
public final class Assertions {

    private Assertions() {
    }

    /**
     * Returns the reference so a caller can check it and assign it in one expression.
     */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    /**
     * Unlike checkNotNull, a null here is reported as bad state, an IllegalStateException carrying
     * the message.
     */
    public static <T> T checkStateNotNull(T reference, String message) {
        if (reference == null) {
            throw new IllegalStateException(message);
        }
        return reference;
    }
}
