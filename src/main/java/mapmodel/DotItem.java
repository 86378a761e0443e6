/*
 * StyleItem subtype adding no behaviour; every call goes through the inherited delegate.
 */
package mapmodel;

import delegate.StyleDelegate;

public final class DotItem extends StyleItem {
    public DotItem(StyleDelegate delegate) {
        super(delegate);
    }
}
