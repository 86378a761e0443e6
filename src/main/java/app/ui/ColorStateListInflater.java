/*
 * Builds a color state list from parsed XML through the platform, resolving theme attributes
 * against the given theme; parse and I/O failures reach the caller as exceptions.
 */
package app.ui;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

/**
 * Inflates a color state list from its XML resource.
 */
public final class ColorStateListInflater {
    private ColorStateListInflater() {
    }

    public static ColorStateList inflate(Resources resources, XmlResourceParser parser, Resources.Theme theme) throws Exception {
        return ColorStateList.createFromXml(resources, parser, theme);
    }
}
