/*
 * Makes reflective members accessible. It first tries to set the overrideField flag directly
 * through the object held in unsafe, and if that route is unavailable or fails, it calls
 * setAccessible instead. Both helper objects are looked up once per instance during field
 * initialisation. findUnsafe also stores the loaded class in the static unsafeClass, which
 * trySetAccessible depends on.
 */
package unnamed;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.google.gson.JsonIOException;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;

public final class ReflectionAccessor extends AccessorBase {
    public static Class<?> unsafeClass;
    public final Object unsafe = findUnsafe();
    public final Field overrideField = findOverrideField();

    @Override
    public void makeAccessible(AccessibleObject accessibleObject) {
        if (!trySetAccessible(accessibleObject)) {
            try {
                accessibleObject.setAccessible(true);
            } catch (SecurityException e) {
                // A SecurityException from the standard call is wrapped in a JsonIOException whose
                // message includes the member.
                throw new JsonIOException(Hb3d0e95d._se_v1("").intern() + accessibleObject + Hb3d0e95d._se_v1("").intern(), e);
            }
        }
    }

    public boolean trySetAccessible(AccessibleObject accessibleObject) {
        long offset;
        try {
            Object unsafe = this.unsafe;
            // A missing helper, or any exception below, yields false instead of throwing, which
            // sends makeAccessible to its setAccessible fallback.
            if (unsafe == null || this.overrideField == null) {
                return false;
            }
            Class<?> cls = unsafeClass;
            // The first method found by name on unsafeClass turns overrideField into a long
            // offset. A second method is then called with the target object, that offset and true.
            offset = ((Long) cls.getMethod(Hb3d0e95d._se_v1("").intern(), new Class[]{Field.class}).invoke(unsafe, new Object[]{this.overrideField})).longValue();
            unsafeClass.getMethod(Hb3d0e95d._se_v1("").intern(), new Class[]{Object.class, Long.TYPE, Boolean.TYPE}).invoke(this.unsafe, new Object[]{accessibleObject, Long.valueOf(offset), true});
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static Object findUnsafe() {
        Object obj = null;
        try {
            Class<?> cls = Class.forName(Hb3d0e95d._se_v1("").intern());
            unsafeClass = cls;
            Field declaredField = cls.getDeclaredField(Hb3d0e95d._se_v1("").intern());
            declaredField.setAccessible(true);
            return declaredField.get((Object) null);
        } catch (Exception e) {
            return obj;
        }
    }

    public static Field findOverrideField() {
        try {
            return AccessibleObject.class.getDeclaredField(Hb3d0e95d._se_v1("").intern());
        } catch (Exception e) {
            return null;
        }
    }
}
