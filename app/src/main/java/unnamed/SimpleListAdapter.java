/*
 * Generic BaseAdapter base that keeps row data in items and gives subclasses helpers to build rows
 * in code. The helpers make padded text views, padded linear rows and Glide-loaded square images.
 * All sizes are given in dp and converted through ScreenUtils. Subclasses supply getView and may
 * replace items directly.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

/** Base of the app's plain list adapters: the item list and small row views built in code. */
public abstract class SimpleListAdapter<T> extends BaseAdapter {
    protected final Context context;
    /**
     * The list starts empty so getCount works before any data is set. getItems returns this same
     * list, not a copy.
     */
    protected List<T> items = new ArrayList<>();

    protected SimpleListAdapter(Context context) {
        this.context = context;
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        // Position must be between 0 and getCount() - 1, otherwise the list's get throws.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change whenever the list changes.
        return position;
    }

    protected int dp(int dp) {
        return ScreenUtils.getInstance(context).dp2px(dp);
    }

    protected TextView text(CharSequence value, int sp, int color) {
        TextView view = new TextView(context);
        view.setText(value);
        // The int is taken as scaled pixels (sp), the default unit of TextView.setTextSize.
        view.setTextSize(sp);
        view.setTextColor(color);
        view.setPadding(dp(12), dp(8), dp(12), dp(8));
        return view;
    }

    protected TextView text(CharSequence value) {
        return text(value, 15, Color.DKGRAY);
    }

    protected LinearLayout row(int orientation) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(orientation);
        row.setPadding(dp(8), dp(4), dp(8), dp(4));
        return row;
    }

    /** A sizeDp square image of the url, round when circle is set. */
    protected ImageView image(String url, int sizeDp, boolean circle) {
        ImageView view = new ImageView(context);
        // The layout params are LinearLayout ones, which fit the rows made by row.
        view.setLayoutParams(new LinearLayout.LayoutParams(dp(sizeDp), dp(sizeDp)));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The url is first resolved through UrlUtils; with circle set, a circle crop is applied,
        // otherwise default options are used.
        Glide.with(context).load(UrlUtils.getImageUrl(url))
                .apply(circle ? RequestOptions.circleCropTransform() : new RequestOptions()).into(view);
        return view;
    }
}
