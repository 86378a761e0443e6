/*
 * Declares getters for a wrapped platform ContentInfo and for its clip, flags and source.
 */
package viewsupport;

import android.content.ClipData;
import android.view.ContentInfo;

/**
 * Access to a wrapped platform ContentInfo.
 */
public interface Receiver {
    ContentInfo getWrapped();

    ClipData getClip2();

    int getFlags2();

    int getSource2();
}
