/*
 * Fixed-size list over the varargs array, which is kept as passed and not copied; get throws
 * ArrayIndexOutOfBoundsException outside 0 to count-1.
 */
package lists;

/**
 * A fixed list of parameter names.
 */
public class ParamList {
    public final int count;
    private final Object[] items;

    public ParamList(Object... items) {
        this.items = items;
        this.count = items.length;
    }

    public Object get(int index) {
        return items[index];
    }
}
