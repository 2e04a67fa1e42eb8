package b.b.d.c0.b0;

import com.google.gson.internal.reflect.ReflectionAccessor;

import java.lang.reflect.AccessibleObject;

/**
 * The accessor chosen from Java 9 on, which hands on to Gson's own accessor for modular runtimes.
 */
public final class c extends b_2 {
    @Override
    public void a(AccessibleObject accessibleObject) {
        ReflectionAccessor.getInstance().makeAccessible(accessibleObject);
    }
}
