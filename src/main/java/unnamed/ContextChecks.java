/*
 * Throws a checked IllegalAccessException with a fixed message when the context is null; otherwise
 * does nothing.
 */
package unnamed;

import android.content.Context;

public class ContextChecks {

    public static void checkContext(Context context) throws IllegalAccessException {
        if (context == null) {
            throw new IllegalAccessException("context is null");
        }
    }
}
