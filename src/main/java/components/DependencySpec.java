/*
 * Immutable record of a needed type and two int codes; nothing checks them, so any kind or
 * injection value is stored as given.
 */
package components;

/**
 * A component's need of a type: kind 2 asks for a set of providers, injection 0 is a direct one.
 */
public final class DependencySpec {
    public final QualifiedType qualified;
    public final int kind;
    public final int injection;

    public DependencySpec(QualifiedType qualified, int kind, int injection) {
        this.qualified = qualified;
        this.kind = kind;
        this.injection = injection;
    }
}
