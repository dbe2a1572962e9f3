package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/** A centred, rounded dark toast with an optional icon above the text. */
public class CustomToast {
    private static final CustomToast INSTANCE = new CustomToast();
    private Toast toast;

    public static CustomToast getInstance() {
        return INSTANCE;
    }

    public void show(Context context, Drawable icon, String text) {
        if (toast != null) toast.cancel();
        int pad = DensityUtil.dp2px(context, 16);
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setPadding(pad, pad, pad, pad);
        view.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(pad / 2f);
        view.setBackground(bg);
        toast = new Toast(context.getApplicationContext());
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
