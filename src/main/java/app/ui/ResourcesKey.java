/*
 * Value key pairing resources with a theme that may be null.
 */
package app.ui;

import android.content.res.Resources;

import java.util.Objects;

/**
 * Cache key of resources together with their theme.
 */
public final class ResourcesKey {
    public final Resources resources;
    public final Resources.Theme theme;

    public ResourcesKey(Resources resources, Resources.Theme theme) {
        this.resources = resources;
        this.theme = theme;
    }

    @Override
    public boolean equals(Object o) {
        // Keys are equal when their resources are equal and their themes are equal or both null;
        // resources must not be null.
        return o instanceof ResourcesKey && ((ResourcesKey) o).resources.equals(resources) && Objects.equals(((ResourcesKey) o).theme, theme);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal keys share a hash.
        return Objects.hash(resources, theme);
    }
}
