/*
 * Builds the sheet in code each time the dialog is created. It is a white vertical list with one
 * text row per MenuItem, red for STRESS items and black otherwise, then a grey cancel row that
 * dismisses the sheet. A menu row runs only its item's own listener, so closing the sheet after a
 * choice is up to that listener.
 */
package unnamed;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvevia.view.bottompopfragmentmenu.MenuItem;

import java.util.ArrayList;
import java.util.List;

/** Bottom action sheet: one row per menu item (its subtitle, else its title), then "取消". */
public class BottomMenuFragment extends DialogFragment {
    /**
     * Starts empty, so a sheet shown without setMenuItems holds only the cancel row. A null list
     * passed to setMenuItems makes the loop in onCreateDialog throw.
     */
    private List<MenuItem> menuItems = new ArrayList<>();

    public void setMenuItems(List<MenuItem> menuItems) {
        this.menuItems = menuItems;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        // The platform requires requestWindowFeature to be called before setContentView, so the
        // title is removed first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout list = new LinearLayout(getActivity());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        for (MenuItem item : menuItems) {
            TextView row = row(TextUtils.isEmpty(item.getSubtitle()) ? item.getTitle() : item.getSubtitle(),
                    item.getStyle() == MenuItem.MenuItemStyle.STRESS ? Color.RED : Color.BLACK);
            row.setOnClickListener(item.getOnClickListener());
            list.addView(row);
        }
        TextView cancel = row("取消", Color.GRAY);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        list.addView(cancel);
        dialog.setContentView(list);
        Window window = dialog.getWindow();
        // A transparent window background, bottom gravity and full width make the sheet sit along
        // the bottom edge of the screen.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    private TextView row(String text, int color) {
        TextView row = new TextView(getActivity());
        row.setText(text);
        row.setTextColor(color);
        row.setTextSize(16);
        row.setGravity(Gravity.CENTER);
        int pad = DensityUtil.dp2px(getActivity(), 14);
        row.setPadding(pad, pad, pad, pad);
        return row;
    }
}
