/*
 * Converts design units to pixels through the private px step and applies the result to layout
 * params, margins, padding or text size. Each alias method forwards to setSizeAndMargins,
 * setMargins, setPadding or setTextSize. setSizeAndMargins writes the width and height, sets the
 * params back on the view, and then sets margins.
 */
package unnamed;

import android.util.TypedValue;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Sizes views in 750 px design units (see ScreenUtils). Sizes are (width, height), -1 and -2
 * being MATCH_PARENT and WRAP_CONTENT; margins and paddings are (top, bottom, left, right).
 */
public class ViewUtils {

    /**
     * Only positive values are scaled. Values of 0, -1 and -2 pass through unchanged, so
     * MATCH_PARENT and WRAP_CONTENT survive, and 0 stays 0.
     */
    private static int px(int design) {
        return design > 0 ? ScreenUtils.getInstance().scaleWidth(design) : design;
    }

    public static void setSizeAndMargins(View view, int width, int height, int top, int bottom, int left, int right) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // A view without params gets MarginLayoutParams so that the setMargins call that follows
        // can apply. Existing params keep their class and only change size.
        if (lp == null) {
            lp = new ViewGroup.MarginLayoutParams(px(width), px(height));
        }
        lp.width = px(width);
        lp.height = px(height);
        view.setLayoutParams(lp);
        setMargins(view, top, bottom, left, right);
    }

    public static void setLayout(View view, int width, int height, int top, int bottom, int left, int right) {
        setSizeAndMargins(view, width, height, top, bottom, left, right);
    }

    public static void setLayoutParams(View view, int width, int height, int top, int bottom, int left, int right) {
        setSizeAndMargins(view, width, height, top, bottom, left, right);
    }

    public static void setMarginParams(View view, int width, int height, int top, int bottom, int left, int right) {
        setSizeAndMargins(view, width, height, top, bottom, left, right);
    }

    public static void setLayoutMargin(View view, int width, int height, int top, int bottom, int left, int right) {
        setSizeAndMargins(view, width, height, top, bottom, left, right);
    }

    public static void setMargins(View view, int width, int height, int top, int bottom, int left, int right) {
        setSizeAndMargins(view, width, height, top, bottom, left, right);
    }

    public static void setMargins(View view, int top, int bottom, int left, int right) {
        // Params that are not MarginLayoutParams are left alone. Otherwise the (top, bottom, left,
        // right) arguments are reordered into the left, top, right, bottom order that setMargins
        // takes, and requestLayout applies them.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(px(left), px(top), px(right), px(bottom));
            view.requestLayout();
        }
    }

    public static void setPadding(View view, int top, int bottom, int left, int right) {
        view.setPadding(px(left), px(top), px(right), px(bottom));
    }

    public static void setPaddingDp(View view, int top, int bottom, int left, int right) {
        setPadding(view, top, bottom, left, right);
    }

    public static void setTextSize(TextView view, int designPx) {
        // COMPLEX_UNIT_PX makes the scaled value exact pixels, so the size follows screen width
        // and not the system font scale.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, px(designPx));
    }

    public static void setTextSizeSp(TextView view, int designPx) {
        setTextSize(view, designPx);
    }

    /** A short haptic tick on a tap. */
    public static void playClickFeedback(View view) {
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
    }
}
