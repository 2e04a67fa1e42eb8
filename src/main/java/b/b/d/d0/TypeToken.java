/*
 * Captures a generic type at runtime, either from the type argument of an anonymous subclass or
 * from a Type handed in, and stores it in canonical form together with its raw class. Equality,
 * hashing and printing all work from that one canonical type, so tokens built either way are
 * interchangeable when their types match.
 */
package b.b.d.d0;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Objects;

public class TypeToken<T> {
    public final Type type;
    /**
     * Erasure of type: List for List<String>, and the class itself for a plain class.
     */
    public final Class<? super T> rawType;
    public final int hashCode;

    /**
     * Reads T from the subclass declaration, so this constructor works only through a subclass
     * that supplies a type argument.
     */
    public TypeToken() {
        // The type argument comes from the subclass that extends this class.
        Type genericSuperclass = getClass().getGenericSuperclass();
        // A direct or raw subclass has a plain Class as its superclass, with no type argument to
        // read.
        if (genericSuperclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType parameterizedType = (ParameterizedType) genericSuperclass;
        // Index 0 because TypeToken has exactly one type parameter; canonicalizing lets equal
        // types reached by different routes compare equal.
        this.type = $Gson$Types.canonicalize(parameterizedType.getActualTypeArguments()[0]);
        // Unchecked cast; the erasure of T is T's own class, which satisfies Class<? super T>.
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
        // Computed once, since type is final.
        this.hashCode = this.type.hashCode();
    }

    /**
     * Takes a Type obtained elsewhere, such as another token's type field; a null argument fails
     * at once with NullPointerException.
     */
    public TypeToken(Type type) {
        Objects.requireNonNull(type);
        this.type = $Gson$Types.canonicalize(type);
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
        this.hashCode = this.type.hashCode();
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        // Only type is compared, so two different subclasses with equal types are equal.
        return (obj instanceof TypeToken) && $Gson$Types.equals(this.type, ((TypeToken) obj).type);
    }

    @Override // java.lang.Object
    public final int hashCode() {
        return this.hashCode;
    }

    @Override // java.lang.Object
    public final String toString() {
        // Gives the full generic form, for example java.util.List<java.lang.String>, not the
        // token's class name.
        return $Gson$Types.typeToString(this.type);
    }
}
