package b.b.d.d0;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Objects;

public class a_2<T> {
    public final Type b_4;
    public final Class<? super T> a;
    public final int c;

    /**
     * Reads T from the subclass declaration, so this constructor works only through a subclass
     * that supplies a type argument.
     */
    public a_2() {
        // The type argument comes from the subclass that extends this class.
        Type genericSuperclass = getClass().getGenericSuperclass();
        // A direct or raw subclass has a plain Class as its superclass, with no type argument to
        // read.
        if (genericSuperclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType parameterizedType = (ParameterizedType) genericSuperclass;
        this.b_4 = $Gson$Types.canonicalize(parameterizedType.getActualTypeArguments()[0]);
        this.a = (Class<? super T>) $Gson$Types.getRawType(this.b_4);
        // Computed once, since b_4 is final.
        this.c = this.b_4.hashCode();
    }

    public a_2(Type type) {
        Objects.requireNonNull(type);
        this.b_4 = $Gson$Types.canonicalize(type);
        this.a = (Class<? super T>) $Gson$Types.getRawType(this.b_4);
        this.c = this.b_4.hashCode();
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        // Only b_4 is compared, so two different subclasses with equal types are equal.
        return (obj instanceof a_2) && $Gson$Types.equals(this.b_4, ((a_2) obj).b_4);
    }

    @Override // java.lang.Object
    public final int hashCode() {
        return this.c;
    }

    @Override // java.lang.Object
    public final String toString() {
        return $Gson$Types.typeToString(this.b_4);
    }
}
