/*
 * Checks whether an active network is connected and, when needed, shows a dialog whose confirm
 * button opens the system wireless settings.
 */
package com.cyriro.util_tool;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.cyriro.R;

public class NetUtils {

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is active, which counts as not
        // connected.
        return info != null && info.isConnected();
    }

    /**
     * 网络未连接时提示用户打开网络设置
     */
    public static void showSetnetDialog(final Context context) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.network_not_connected)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Uses the context passed to showSetnetDialog; the cancel button has no
                        // listener and only closes the dialog.
                        context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
