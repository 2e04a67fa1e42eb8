/*
 * Checks the two reflection pieces under b.b.d. The TypeToken test reads the type argument from an
 * anonymous subclass and compares it with a token built from the same Type. The accessor test
 * checks that ReflectionAccessor.INSTANCE lets a private field of another class be read.
 */
package b.b.d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import b.b.d.c0.b0.ReflectionAccessor;
import b.b.d.d0.TypeToken;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;

public class GsonPiecesTest {
    @Test
    @SuppressWarnings("rawtypes")
    public void typeTokenCapturesItsTypeArgument() {
        TypeToken<List<String>> token = new TypeToken<List<String>>() { };
        assertEquals(List.class, token.rawType);
        assertEquals("java.util.List<java.lang.String>", token.toString());

        // A token of a different class, built from the captured Type, must still be equal and hash
        // alike.
        TypeToken<Object> fromType = new TypeToken<>(token.type);
        assertEquals(token, fromType);
        assertEquals(token.hashCode(), fromType.hashCode());

        // A raw anonymous subclass has plain TypeToken as its superclass, so there is no argument
        // to read.
        RuntimeException raw = assertThrows(RuntimeException.class, () -> new TypeToken() { });
        assertEquals("Missing type parameter.", raw.getMessage());
    }

    @Test
    public void accessorOpensAPrivateField() throws Exception {
        Field field = Holder.class.getDeclaredField("secret");
        // Without this, field.get would throw IllegalAccessException, because Holder's field is
        // private to another class.
        ReflectionAccessor.INSTANCE.makeAccessible(field);
        assertEquals("kept", field.get(new Holder()));
    }
}

// A top-level class, so its private field is closed to the test without the accessor.
class Holder {
    private final String secret = "kept";
}
