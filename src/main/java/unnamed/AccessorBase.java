/*
 * Declares one hook by which a subclass makes a reflected member accessible.
 */
package unnamed;

import java.lang.reflect.AccessibleObject;

public abstract class AccessorBase {
    public abstract void makeAccessible(AccessibleObject accessibleObject);
}
