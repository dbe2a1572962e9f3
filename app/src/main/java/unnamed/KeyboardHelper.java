/*
 * Watches each global layout of the activity's decor view and compares the view's height with the
 * bottom of the visible window frame. A gap of more than a quarter of that height counts as an
 * open keyboard. Only a change of state reaches the listener, so repeated layouts with the same
 * result stay silent.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/** Tells when the soft keyboard opens or closes, from the height the window's visible frame loses. */
public class KeyboardHelper {
    public interface OnKeyboardListener {
        void onKeyboardChanged(boolean open);
    }

    private OnKeyboardListener listener;
    /**
     * Last reported state; it starts false, so a keyboard that is closed when attach runs raises
     * no event.
     */
    private boolean open;

    public void attach(Activity activity) {
        final View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect frame = new Rect();
                root.getWindowVisibleDisplayFrame(frame);
                // For example, a height of 2000 with a frame bottom of 1200 gives a gap of 800,
                // which is more than 500, so the keyboard counts as open.
                boolean nowOpen = root.getHeight() - frame.bottom > root.getHeight() / 4;
                if (nowOpen != open) {
                    open = nowOpen;
                    if (listener != null) listener.onKeyboardChanged(open);
                }
            }
        });
    }

    public void setOnKeyboardListener(OnKeyboardListener listener) {
        this.listener = listener;
    }
}
