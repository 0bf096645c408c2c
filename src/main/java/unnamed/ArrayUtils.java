/*
 * Array helpers: a list view over an array, a growable list copy, and a null-or-empty test.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Array helpers; ListUtils is the same class. */
public class ArrayUtils {

    /**
     * Fixed-size view backed by the array: set writes through, and add or remove throw
     * UnsupportedOperationException.
     */
    public static <T> List<T> asList(T[] array) {
        return Arrays.asList(array);
    }

    /**
     * A separate ArrayList copy, so changes to it leave the array untouched.
     */
    public static <T> List<T> listOf(T[] array) {
        return new ArrayList<>(Arrays.asList(array));
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }
}
