/*
 * Cap that carries a bitmap descriptor and a reference width, both checked before construction
 * completes.
 */
package mapmodel;

import app.map.ObjectHolder;
import validation.Checks;

public final class CustomCap extends BaseCap {
    public final ObjectHolder bitmapDescriptor;
    public final float refWidth;

    public CustomCap(final ObjectHolder objectHolder, final float refWidth) {
        // checkArguments runs while the super() arguments are built, so bad input is rejected
        // before the superclass constructor runs; the type code passed up is 3.
        super(3, checkArguments(objectHolder, refWidth), refWidth);
        this.bitmapDescriptor = objectHolder;
        this.refWidth = refWidth;
    }

    // Validates the arguments before the superclass constructor runs
    private static ObjectHolder checkArguments(final ObjectHolder objectHolder, final float refWidth) {
        Checks.notNull(objectHolder, "bitmapDescriptor must not be null");
        // Zero, negative widths and NaN all fail this test, since NaN > 0 is false, and end in
        // IllegalArgumentException.
        if (refWidth > 0.0f) {
            return objectHolder;
        }
        throw new IllegalArgumentException("refWidth must be positive");
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("[CustomCap: bitmapDescriptor=");
        sb.append(this.bitmapDescriptor);
        sb.append(" refWidth=");
        sb.append(this.refWidth);
        sb.append("]");
        return sb.toString();
    }
}
