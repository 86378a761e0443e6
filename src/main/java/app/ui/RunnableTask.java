/*
 * Runnable that carries one settle request to run later. Kind 0 passes arg to the
 * SheetController's settle; any other kind moves the SideSheetBehavior's view toward state arg.
 */
package app.ui;

import android.view.View;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class RunnableTask implements Runnable {
    public final int kind;
    public final Object target;
    public final int arg;

    public RunnableTask(Object target, int arg, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                ((SheetController)this.target).settle(this.arg);
                return;
            }
            default: {
                // Settle the side sheet's view into the requested state
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior)this.target;
                View view = (View)sideSheetBehavior.viewRef.get();
                // When the behaviour holds no live view, the request is dropped.
                if (view != null) {
                    sideSheetBehavior.startSettling(view, this.arg, false);
                }
                return;
            }
        }
    }
}
