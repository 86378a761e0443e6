/*
 * Immutable cap description; icon and the boxed iconWidth can be null for caps without an icon.
 */
package mapmodel;

import app.map.ObjectHolder;

/**
 * Base of a polyline's line caps: the cap type, with an icon and its reference width for custom
 * caps.
 */
public abstract class BaseCap {
    public final int type;
    public final ObjectHolder icon;
    public final Float iconWidth;

    protected BaseCap(int type, ObjectHolder icon, Float iconWidth) {
        this.type = type;
        this.icon = icon;
        this.iconWidth = iconWidth;
    }
}
