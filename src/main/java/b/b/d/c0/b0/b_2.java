package b.b.d.c0.b0;

import com.google.gson.internal.JavaVersion;

import java.lang.reflect.AccessibleObject;

abstract public class b_2 {
    /**
     * Chosen once when the class loads: a_2 when the Java major version is below 9, otherwise c.
     */
    public static final b_2 a = JavaVersion.getMajorJavaVersion() < 9 ? new a_2() : new c();
    public abstract void a(AccessibleObject accessibleObject);
}
