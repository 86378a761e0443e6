/*
 * Wraps a Class so it can key hash maps; equality and hash follow the class alone, and toString
 * gives its name, such as java.lang.String. The class must be non-null.
 */
package components;

/**
 * A type a component provides or needs; equal when the classes are equal.
 */
public final class QualifiedType {
    public final Class type;

    public QualifiedType(Class type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof QualifiedType && ((QualifiedType) o).type.equals(type);
    }

    @Override
    public int hashCode() {
        return type.hashCode();
    }

    @Override
    public String toString() {
        return type.getName();
    }
}
