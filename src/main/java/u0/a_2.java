package u0;

/**
 * The name of a preferences data store (R8-renamed class of this build).
 */
public final class a_2 {
    public final String a;

    public a_2(String a) {
        this.a = a;
    }
}
