package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * The app's image loading over Glide. A model is anything Glide loads: a URL or path (a
 * server-relative path gets the file host), a drawable id, a Bitmap. A placeholder of 0 means none.
 */
public class ImageLoader {
    public static RequestManager with(Context context) {
        return Glide.with(context);
    }

    public static void load(Context context, Object model, ImageView view) {
        load(context, model, view, 0);
    }

    public static void load(Context context, Object model, ImageView view, int placeholder) {
        request(context, model, new RequestOptions().placeholder(placeholder).error(placeholder)).into(view);
    }

    /** Round, for avatars. */
    public static void loadAvatar(Context context, Object model, ImageView view) {
        loadAvatar(context, model, view, 0);
    }

    public static void loadAvatar(Context context, Object model, ImageView view, int placeholder) {
        request(context, model, RequestOptions.circleCropTransform().placeholder(placeholder).error(placeholder)).into(view);
    }

    /** Corners rounded by radius dp; a view that is no ImageView gets the image as its background. */
    public static void loadRounded(Context context, Object model, int radius, View view) {
        into(request(context, model, RequestOptions.bitmapTransform(new RoundedCorners(DensityUtil.dp2px(context, radius)))), view);
    }

    public static void loadBackground(Context context, Object model, View view, int placeholder) {
        into(request(context, model, new RequestOptions().placeholder(placeholder).error(placeholder)), view);
    }

    private static RequestBuilder<Drawable> request(Context context, Object model, RequestOptions options) {
        if (model instanceof String) model = BookTextHelper.getImageUrl((String) model);
        return Glide.with(context).load(model).apply(options);
    }

    private static void into(RequestBuilder<Drawable> request, final View view) {
        if (view instanceof ImageView) {
            request.into((ImageView) view);
            return;
        }
        request.into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                view.setBackground(resource);
            }
        });
    }
}
