/*
 * Value key for the provider sets; equals and hashCode both use the type and the flag, so one type
 * keyed as a set and as a single provider stays two distinct map entries.
 */
package components;

/**
 * Key of the provider sets: a type together with whether it is provided as a set.
 */
public final class DependencyKey {
    public final QualifiedType type;
    public final boolean set;

    public DependencyKey(QualifiedType type, boolean set) {
        this.type = type;
        this.set = set;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DependencyKey && ((DependencyKey) o).type.equals(type) && ((DependencyKey) o).set == set;
    }

    @Override
    public int hashCode() {
        // For a type hash h, the set key hashes to h*31+1 and the plain key to h*31, so the two
        // never share a hash.
        return type.hashCode() * 31 + (set ? 1 : 0);
    }
}
