/*
 * Passes each request to the Gson library's own accessor singleton, so what happens on modular
 * runtimes is whatever that library does.
 */
package b.b.d.c0.b0;

import java.lang.reflect.AccessibleObject;

/**
 * The accessor chosen from Java 9 on, which hands on to Gson's own Unsafe-based accessor for
 * modular runtimes.
 */
public final class UnsafeReflectionAccessor extends ReflectionAccessor {
    @Override
    public void makeAccessible(AccessibleObject accessibleObject) {
        // The singleton is looked up again on every call rather than held here.
        com.google.gson.internal.reflect.ReflectionAccessor.getInstance().makeAccessible(accessibleObject);
    }
}
