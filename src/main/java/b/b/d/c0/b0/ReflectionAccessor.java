/*
 * Gives callers one shared way to open private members, with the implementation fixed by the
 * running Java version; callers go through INSTANCE.
 */
package b.b.d.c0.b0;

import com.google.gson.internal.JavaVersion;

import java.lang.reflect.AccessibleObject;

abstract public class ReflectionAccessor {
    /**
     * Chosen once when the class loads: PreJava9ReflectionAccessor when the Java major version is
     * below 9, otherwise UnsafeReflectionAccessor.
     */
    public static final ReflectionAccessor INSTANCE = JavaVersion.getMajorJavaVersion() < 9
            ? new PreJava9ReflectionAccessor() : new UnsafeReflectionAccessor();
    /**
     * After this returns, reflective reads, writes and calls on the member skip access checks, as
     * GsonPiecesTest shows with a private field.
     */
    public abstract void makeAccessible(AccessibleObject accessibleObject);
}
