package unnamed;

import android.view.View;

/** A click listener that ignores taps coming within 500 ms of the last one it passed on. */
public abstract class OnViewClickListener implements View.OnClickListener {
    private long lastClick;

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        if (now - lastClick >= 500) {
            lastClick = now;
            onViewClick(v);
        }
    }

    public abstract void onViewClick(View view);
}
