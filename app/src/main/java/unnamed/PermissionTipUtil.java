/*
 * Shows an alert with the given tip and two buttons. The negative button only closes the dialog;
 * the positive one opens the system details page for this app's package.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/** Explains a denied permission and offers the app's system settings page. */
public class PermissionTipUtil {

    public static void showTip(final Context context, String tip) {
        new AlertDialog.Builder(context).setMessage(tip).setNegativeButton("取消", null)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The URI is package:<this app's package name>, which selects the details
                        // page of this app.
                        context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", context.getPackageName(), null)));
                    }
                }).show();
    }
}
