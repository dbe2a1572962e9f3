/*
 * Builder configures one PopupWindow with wrap-content size and a transparent background, and
 * build wraps that same window. Calling build twice gives two BubblePopups that share one window.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/** A tip bubble: a wrap-content PopupWindow around a content view, built with Builder. */
public class BubblePopup {
    private final PopupWindow window;

    private BubblePopup(PopupWindow window) {
        this.window = window;
    }

    /**
     * Returns this, so the popup can be shown in the same chained call that stores it for a later
     * dismiss.
     */
    public BubblePopup showAsDropDown(View anchor, int x, int y) {
        window.showAsDropDown(anchor, x, y);
        return this;
    }

    public void dismiss() {
        window.dismiss();
    }

    public static class Builder {
        private final PopupWindow window;

        public Builder(Context context) {
            window = new PopupWindow(context);
            window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // A ColorDrawable of colour 0 is fully transparent, so only the content view is drawn.
            window.setBackgroundDrawable(new ColorDrawable(0));
        }

        public Builder setContentView(View view) {
            window.setContentView(view);
            return this;
        }

        public Builder setOutsideTouchable(boolean touchable) {
            window.setOutsideTouchable(touchable);
            return this;
        }

        public Builder setFocusable(boolean focusable) {
            window.setFocusable(focusable);
            return this;
        }

        public BubblePopup build() {
            return new BubblePopup(window);
        }
    }
}
