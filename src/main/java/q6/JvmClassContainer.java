package q6;

/**
 * A class reference backed by a Java class.
 */
public interface JvmClassContainer {
    Class<?> getJClass();
}
