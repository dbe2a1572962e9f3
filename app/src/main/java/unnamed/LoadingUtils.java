/*
 * One shared instance holds at most one toast. Each show cancels the previous toast first, then
 * builds white, centred text on a rounded translucent black background, with the icon above the
 * text, and shows it for the short toast duration. The reward and remind variants only supply
 * fixed message text, and dismiss cancels and forgets the current toast.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/** A centred dark overlay with a short message (and an optional icon above it), until dismissed. */
public class LoadingUtils {
    private static final LoadingUtils INSTANCE = new LoadingUtils();
    private Toast toast;

    public static LoadingUtils getInstance() {
        return INSTANCE;
    }

    public void show(Context context, Drawable icon, String message) {
        dismiss();
        TextView view = new TextView(context);
        view.setText(message);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
        // The padding is 20 dp in px; the corner radius is half of it, so 10 dp.
        int pad = ScreenUtils.getInstance(context).dp2px(20);
        view.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        // This is black with alpha 0xCC, which is 204 of 255, about 80 % opaque.
        bg.setColor(0xCC000000);
        bg.setCornerRadius(pad / 2f);
        view.setBackground(bg);
        toast = new Toast(context.getApplicationContext());
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /** The gold reward, e.g. "+20". */
    public void showReward(Context context, Drawable icon, String gold) {
        show(context, icon, "金币 " + gold);
    }

    /** Tells that today's gold rewards for recording are used up. */
    public void showRemind(Context context, Drawable icon) {
        show(context, icon, "今日记录流书的金币奖励已领完");
    }

    public void dismiss() {
        if (toast != null) {
            toast.cancel();
            // Clearing the field makes a second dismiss do nothing.
            toast = null;
        }
    }
}
