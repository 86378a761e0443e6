package p6;

/**
 * A function without arguments (R8-renamed class of this build); b() computes its value.
 */
public interface a_2 {
    Object b();
}
