/*
 * Cap description that stores a cap type code and names it in toString.
 */
package mapmodel;

import app.map.ObjectHolder;

public final class CapStyle extends BaseCap {
    public final int capType;

    public CapStyle() {
        super(0, null, null);
        this.capType = 0;
    }

    @Override
    public final String toString() {
        // Code 0 prints ButtCap, 1 prints RoundCap, and every other value, including 2 or a
        // negative, prints SquareCap.
        int n = this.capType;
        if (n == 0) {
            return "[ButtCap]";
        }
        if (n != 1) {
            return "[SquareCap]";
        }
        return "[RoundCap]";
    }

    public CapStyle(int type, ObjectHolder icon, Float iconWidth, int capType) {
        super(type, icon, iconWidth);
        this.capType = capType;
    }
}
