/*
 * kind is stored but never read, so every instance behaves the same whichever button it is
 * attached to.
 */
package listener;

import android.content.DialogInterface;

/**
 * Negative button of the app's dialogs (kind 3: the restart question): closes the dialog and
 * changes nothing.
 */
public final class DialogCancelListener implements DialogInterface.OnClickListener {
    public final int kind;

    public DialogCancelListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
