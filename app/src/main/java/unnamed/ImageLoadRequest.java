/*
 * A Glide RequestListener set up through chained setters. When an image loads, it draws the
 * drawable into a small bitmap, shares that bitmap across every added view as a filtered
 * BitmapDrawable, and optionally fades the views in. Both callbacks return false, so Glide still
 * delivers the result to its own target.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

/**
 * Glide listener that also shows the loaded image, blurred by radius, on extra views (a page
 * header's background), fading them in when animated. The request's own target is left to Glide.
 */
public class ImageLoadRequest implements RequestListener<Drawable> {
    private final List<View> targets = new ArrayList<>();
    private int radius = 1;
    private boolean animated;

    /**
     * Returns a request with radius 1, no animation and no extra views.
     */
    public static ImageLoadRequest create(String url) {
        return new ImageLoadRequest();
    }

    public ImageLoadRequest setRadius(int radius) {
        // Clamped to at least 1, so the scale is at least 4 and the division never uses zero.
        this.radius = Math.max(1, radius);
        return this;
    }

    public ImageLoadRequest addTarget(View view) {
        if (view != null) targets.add(view);
        return this;
    }

    public ImageLoadRequest setAnimated(boolean animated) {
        this.animated = animated;
        return this;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        // Failures leave the extra views untouched.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        // Does nothing when there are no extra views or when the drawable reports no intrinsic
        // size.
        if (targets.isEmpty() || resource.getIntrinsicWidth() <= 0 || resource.getIntrinsicHeight() <= 0) return false;
        // Drawn small and stretched back with filtering: a cheap blur.
        int scale = radius * 4;
        // For example, an 800×600 image with radius 2 gives scale 8 and a 100×75 bitmap. max(1, …)
        // keeps very small images at least 1 px wide and high.
        Bitmap small = Bitmap.createBitmap(Math.max(1, resource.getIntrinsicWidth() / scale), Math.max(1, resource.getIntrinsicHeight() / scale), Bitmap.Config.ARGB_8888);
        // A mutated copy is drawn so that changing its bounds does not disturb the drawable Glide
        // shows. Without a constant state, the resource itself is used.
        Drawable copy = resource.getConstantState() != null ? resource.getConstantState().newDrawable().mutate() : resource;
        copy.setBounds(0, 0, small.getWidth(), small.getHeight());
        copy.draw(new Canvas(small));
        for (View view : targets) {
            // Each view gets its own drawable over the same small bitmap.
            BitmapDrawable blurred = new BitmapDrawable(view.getResources(), small);
            // Filtering smooths the upscaled pixels, which produces the blur.
            blurred.setFilterBitmap(true);
            if (view instanceof ImageView) {
                ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
                ((ImageView) view).setImageDrawable(blurred);
            } else {
                view.setBackground(blurred);
            }
            if (animated) {
                // Starts the view fully transparent and fades it in over 300 ms.
                view.setAlpha(0f);
                view.animate().alpha(1f).setDuration(300).start();
            }
        }
        // Returning false lets Glide set the image on its own target as usual.
        return false;
    }
}
