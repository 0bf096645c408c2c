/*
 * Each null check throws NullPointerException with a message built from its arguments.
 * checkParameterNotNull delegates to checkNotNullParameter, so both produce the same text.
 * areEqual and throwUninitializedProperty cover equality and lateinit access.
 */
package unnamed;

import kotlin.UninitializedPropertyAccessException;

/** Null and equality checks for the Kotlin-compiled classes of this package (Checks is the same class). */
public class Preconditions {

    public static void checkNotNull(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    public static void checkNotNull(Object value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
    }

    public static void checkNotNullParameter(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }

    public static void checkParameterNotNull(Object value, String name) {
        checkNotNullParameter(value, name);
    }

    public static void checkNotNullExpressionValue(Object value, String expression) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }

    /**
     * Stops at the first null element, with the same message whatever its index; a null array
     * throws from the loop itself.
     */
    public static void checkNoNullElements(Object[] array, String message) {
        for (Object element : array) {
            checkNotNull(element, message);
        }
    }

    public static boolean areEqual(Object first, Object second) {
        // Both null gives true, and only the first null gives false. Otherwise first.equals
        // decides, so the result follows the first object's equals.
        return first == null ? second == null : first.equals(second);
    }

    public static void throwUninitializedProperty(String name) {
        // Example: name "x" gives "lateinit property x has not been initialized".
        throw new UninitializedPropertyAccessException("lateinit property " + name + " has not been initialized");
    }
}
