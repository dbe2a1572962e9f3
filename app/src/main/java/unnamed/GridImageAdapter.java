package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import java.util.List;

/**
 * Grid of image tiles. An entry made of digits only is a drawable id (the "add" tile); any other
 * entry is a file path or URL.
 */
public class GridImageAdapter extends SimpleListAdapter<String> {
    public GridImageAdapter(Context context, List<String> paths) {
        super(context);
        items = paths;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String path = getItem(position);
        ImageView view = new ImageView(context);
        view.setLayoutParams(new AbsListView.LayoutParams(dp(80), dp(80)));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.load(context, TextUtils.isDigitsOnly(path) ? (Object) Integer.valueOf(path) : path, view);
        return view;
    }
}
