/*
 * Each method forwards to a single framework method on its argument and adds no checks or
 * fallbacks of its own.
 */
package compat;

import android.app.Notification;
import android.graphics.drawable.Icon;
import android.icu.text.DecimalFormatSymbols;
import android.net.Uri;
import android.text.PrecomputedText;
import android.view.DisplayCutout;
import android.view.ViewConfiguration;
import android.widget.TextView;

import widget.AppTextView;

// Thin wrappers around framework calls that need newer API levels.
public abstract class CompatHelper {

    /**
     * The icon parameters are typed as Object and cast to Icon, so passing anything else throws
     * ClassCastException.
     */
    public static int getIconResId(Object icon) {
        return ((Icon) icon).getResId();
    }

    public static int getIconType(final Object icon) {
        return ((Icon) icon).getType();
    }

    public static String getIconResPackage(final Object icon) {
        return ((Icon) icon).getResPackage();
    }

    public static Uri getIconUri(final Object icon) {
        return ((Icon) icon).getUri();
    }

    /**
     * The four inset getters return the framework's safe inset in pixels for that edge of the
     * display cutout.
     */
    public static int getSafeInsetBottom(final DisplayCutout displayCutout) {
        return displayCutout.getSafeInsetBottom();
    }

    public static int getSafeInsetLeft(final DisplayCutout displayCutout) {
        return displayCutout.getSafeInsetLeft();
    }

    public static int getSafeInsetRight(final DisplayCutout displayCutout) {
        return displayCutout.getSafeInsetRight();
    }

    public static int getSafeInsetTop(final DisplayCutout displayCutout) {
        return displayCutout.getSafeInsetTop();
    }

    public static String[] getDigitStrings(final DecimalFormatSymbols decimalFormatSymbols) {
        return decimalFormatSymbols.getDigitStrings();
    }

    /**
     * Reads the text metrics parameters from the app's own text view subclass.
     */
    public static PrecomputedText.Params getTextMetricsParams(final AppTextView textView) {
        return textView.getTextMetricsParams();
    }

    /**
     * firstBaselineToTopHeight is the distance in pixels from the top of the view to the first text
     * baseline.
     */
    public static void setFirstBaselineHeight(final TextView textView, final int firstBaselineToTopHeight) {
        textView.setFirstBaselineToTopHeight(firstBaselineToTopHeight);
    }

    /**
     * Marks the action with SEMANTIC_ACTION_NONE, the framework constant for an action with no
     * special semantic meaning.
     */
    public static void setSemanticActionDefault(final Notification.Action.Builder builder) {
        builder.setSemanticAction(Notification.Action.SEMANTIC_ACTION_NONE);
    }

    /**
     * Returns the framework's setting for whether menu shortcuts should show when a hardware
     * keyboard is present.
     */
    public static boolean shouldShowMenuShortcuts(final ViewConfiguration viewConfiguration) {
        return viewConfiguration.shouldShowMenuShortcutsWhenKeyboardPresent();
    }
}
