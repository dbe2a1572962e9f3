package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/** The app's alert and loading dialogs. */
public class DialogUtils {
    /** Shows the loading dialog, reusing the one given; returns it. */
    public static Dialog showLoading(Context context, Dialog dialog) {
        if (dialog == null) {
            ProgressDialog progress = new ProgressDialog(context);
            progress.setMessage("加载中...");
            progress.setCancelable(false);
            dialog = progress;
        }
        if (!dialog.isShowing()) dialog.show();
        return dialog;
    }

    public static void dismissLoading(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    /** Title, message, "确定" running ok, and "取消". */
    public static AlertDialog showDialog(Context context, String title, String message, DialogInterface.OnClickListener ok) {
        return showDialog(context, title, message, ok, "确定", "取消", 0);
    }

    public static AlertDialog showDialog(Context context, String title, String message, DialogInterface.OnClickListener ok, String positive) {
        return showDialog(context, title, message, ok, positive, "取消", 0);
    }

    /** The positive button runs ok; the negative one only closes. A positiveColor of 0 keeps the theme's colour. */
    public static AlertDialog showDialog(Context context, String title, String message, DialogInterface.OnClickListener ok,
                                         String positive, String negative, int positiveColor) {
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(positive, ok).setNegativeButton(negative, null).show();
        if (positiveColor != 0) dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(positiveColor);
        return dialog;
    }
}
