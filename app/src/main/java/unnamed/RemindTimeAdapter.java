/*
 * Adapter over reminder time strings. Each row holds the time and, while the status is null or
 * "0", a red delete text. Deleting removes the entry from the same list passed to setTimes and
 * then refreshes, so the caller's list and getTimes both reflect the removal. setStatus also
 * refreshes, so the delete texts appear or vanish.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The plan's reminder times ("HH:mm"). The list given to setTimes is kept, not copied. While the
 * plan status is "0" (or not set yet) each row can be deleted.
 */
public class RemindTimeAdapter extends SimpleListAdapter<String> {
    /**
     * The status is null until setStatus is called, which counts the same as "0".
     */
    private String status;

    public RemindTimeAdapter(Activity activity) {
        super(activity);
    }

    public List<String> getTimes() {
        return items;
    }

    public void setTimes(List<String> times) {
        items = times == null ? new ArrayList<String>() : times;
        notifyDataSetChanged();
    }

    public void setStatus(String status) {
        this.status = status;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LinearLayout row = row(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        // Zero width with weight 1 lets the time take all the space to the left of the delete
        // text.
        row.addView(text(getItem(position)), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (status == null || "0".equals(status)) {
            TextView delete = text("删除", 14, Color.RED);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is the one captured when this row was built; the refresh
                    // rebuilds all rows, so their positions stay current after a removal.
                    items.remove(position);
                    notifyDataSetChanged();
                }
            });
            row.addView(delete);
        }
        return row;
    }
}
