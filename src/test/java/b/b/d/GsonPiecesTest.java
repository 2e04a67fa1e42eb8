package b.b.d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import b.b.d.c0.b0.b_2;
import b.b.d.d0.a_2;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;

public class GsonPiecesTest {
    @Test
    @SuppressWarnings("rawtypes")
    public void typeTokenCapturesItsTypeArgument() {
        a_2<List<String>> token = new a_2<List<String>>() { };
        assertEquals(List.class, token.a);
        assertEquals("java.util.List<java.lang.String>", token.toString());

        a_2<Object> fromType = new a_2<>(token.b_4);
        assertEquals(token, fromType);
        assertEquals(token.hashCode(), fromType.hashCode());

        RuntimeException raw = assertThrows(RuntimeException.class, () -> new a_2() { });
        assertEquals("Missing type parameter.", raw.getMessage());
    }

    @Test
    public void accessorOpensAPrivateField() throws Exception {
        Field field = Holder.class.getDeclaredField("secret");
        b_2.a.a(field);
        assertEquals("kept", field.get(new Holder()));
    }
}

// A top-level class, so its private field is closed to the test without the accessor.
class Holder {
    private final String secret = "kept";
}
