package b.b.d.c0.b0;

import java.lang.reflect.AccessibleObject;

/**
 * The accessor chosen below Java 9, where setAccessible alone opens any member.
 */
public final class a_2 extends b_2 {
    @Override
    public void a(AccessibleObject accessibleObject) {
        accessibleObject.setAccessible(true);
    }
}
