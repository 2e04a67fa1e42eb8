package b.b.d.c0.b0;

import b.b.d.c0.p;

import java.lang.reflect.AccessibleObject;

abstract public class b_2 {
    /**
     * Chosen once when the class loads: a_2 when p.a is below 9, otherwise c.
     */
    public static final b_2 a = p.a < 9 ? new a_2() : new c();
    public abstract void a(AccessibleObject accessibleObject);
}
