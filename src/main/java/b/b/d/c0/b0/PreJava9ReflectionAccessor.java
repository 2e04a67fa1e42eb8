/*
 * Opens a member by setting its accessible flag directly; nothing here catches an exception from
 * setAccessible, so it reaches the caller unchanged.
 */
package b.b.d.c0.b0;

import java.lang.reflect.AccessibleObject;

/**
 * The accessor chosen below Java 9, where setAccessible alone opens any member.
 */
public final class PreJava9ReflectionAccessor extends ReflectionAccessor {
    @Override
    public void makeAccessible(AccessibleObject accessibleObject) {
        accessibleObject.setAccessible(true);
    }
}
