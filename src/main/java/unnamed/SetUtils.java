/*
 * Wraps Collections.singleton, which gives an unmodifiable one-element set that may also hold
 * null.
 */
package unnamed;

import apkmanager.stringen.v1.Hb3d0e95d;

import java.util.Collections;
import java.util.Set;

public class SetUtils {

     public static final <T> Set<T> singletonSet(T value) {
         Set set = Collections.singleton(value);
         Checks.checkNotNullExpressionValue(set, Hb3d0e95d._se_v1("").intern());
         return set;
     }
}
