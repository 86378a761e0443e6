/*
 * Joins the texts of a clicked row's cells and passes the first cell and the joined text to the
 * Traffic target; kind is stored but not read.
 */
package listener;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bs.Avare.ADSB.Traffic;

/**
 * Click listener of a traffic table row (kind 4): the row's cell texts go to Traffic.showToast,
 * the first cell as the alert level and all cells, comma separated, as the message.
 */
public final class TrafficRowClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public TrafficRowClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        // The view must be a ViewGroup whose children are all TextViews, and target must be a
        // Traffic, or the casts throw ClassCastException.
        ViewGroup row = (ViewGroup) view;
        StringBuilder message = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) {
            // Cells "A", "B", "C" give the message "A, B, C" and the level "A".
            if (i > 0) {
                message.append(", ");
            }
            message.append(((TextView) row.getChildAt(i)).getText());
        }
        // A row without children gives both an empty level and an empty message.
        String first = row.getChildCount() > 0 ? ((TextView) row.getChildAt(0)).getText().toString() : "";
        ((Traffic) target).showToast(first, message.toString());
    }
}
