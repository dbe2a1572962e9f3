package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvevia.R;

/**
 * Full-width bottom popup that closes on an outside touch: for a given view, for a layout whose
 * listed ids get the click listener, or for the flow sort menu.
 */
public class SharePopupWindow extends PopupWindow {
    private CheckBox orderView;

    public SharePopupWindow(View content) {
        super(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    public SharePopupWindow(Activity activity, View.OnClickListener listener, int layoutRes, int[] clickableIds) {
        this(View.inflate(activity, layoutRes, null));
        for (int id : clickableIds) {
            getContentView().findViewById(id).setOnClickListener(listener);
        }
    }

    /**
     * The sort menu: an ascending check box (order_view), sorting by time, page or weight
     * (orderType 0, 1, 2; the current one is bold) and the PDF export.
     */
    public SharePopupWindow(Activity activity, final View.OnClickListener listener, boolean orderAsc, int orderType) {
        this(new LinearLayout(activity));
        final LinearLayout menu = (LinearLayout) getContentView();
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(Color.WHITE);
        int pad = ScreenUtils.getInstance(activity).dp2px(16);
        orderView = new CheckBox(activity);
        orderView.setId(R.id.order_view);
        orderView.setText("升序");
        orderView.setChecked(orderAsc);
        orderView.setOnClickListener(listener);
        orderView.setPadding(pad, pad, pad, pad);
        menu.addView(orderView);
        int[] ids = {R.id.asort_time_view, R.id.asort_page_num_view, R.id.asort_weight_view, R.id.export_view};
        String[] labels = {"按时间排序", "按页码排序", "按权重排序", "导出PDF"};
        for (int i = 0; i < ids.length; i++) {
            final TextView item = new TextView(activity);
            item.setId(ids[i]);
            item.setText(labels[i]);
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setPadding(pad, pad, pad, pad);
            item.getPaint().setFakeBoldText(i == orderType);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() != R.id.export_view) {
                        for (int j = 1; j < 4; j++) {
                            ((TextView) menu.getChildAt(j)).getPaint().setFakeBoldText(menu.getChildAt(j) == v);
                            menu.getChildAt(j).invalidate();
                        }
                    }
                    listener.onClick(v);
                }
            });
            menu.addView(item);
        }
    }

    /** Syncs the ascending check box of the sort menu. */
    public void setOrderAsc(boolean orderAsc) {
        orderView.setChecked(orderAsc);
    }
}
