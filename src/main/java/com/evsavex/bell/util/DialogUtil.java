/*
 * Builds and at once shows confirmation dialogs that share one title from the app_dialog_tip
 * string resource and a message from the caller. The variants differ in the positive button label,
 * in whether the negative button runs a caller's listener or an empty one, and in whether outside
 * touches or the back key can close the dialog. Any button click also dismisses the dialog, so the
 * empty listeners only close it.
 */
package com.evsavex.bell.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.evsavex.bell.R;

public class DialogUtil {

    public static void showSureDialog(Context context, String message,
                                      DialogInterface.OnClickListener sure) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();// builder
        dialog.setTitle(context.getString(R.string.app_dialog_tip));
        dialog.setMessage(message);
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", sure);
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.show();
    }

    /**
     * This is the only variant where the caller handles both buttons; touching outside does not
     * close it, though the back key still can.
     */
    public static void showSureDialog2(Context context, String message,
                                       DialogInterface.OnClickListener sure, DialogInterface.OnClickListener cancel) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();// builder
        dialog.setTitle(context.getString(R.string.app_dialog_tip));
        dialog.setMessage(message);
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", sure);
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", cancel);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Same as showSureDialog except that the positive button reads 去设置.
     */
    public static void showSureDialog3(Context context, String message,
                                       DialogInterface.OnClickListener sure) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();// builder
        dialog.setTitle(context.getString(R.string.app_dialog_tip));
        dialog.setMessage(message);
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "去设置", sure);
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.show();
    }

    /**
     * Same as showSureDialog except that the positive button reads 去开启.
     */
    public static void showSureDialog4(Context context, String message,
                                       DialogInterface.OnClickListener sure) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();// builder
        dialog.setTitle(context.getString(R.string.app_dialog_tip));
        dialog.setMessage(message);
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "去开启", sure);
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.show();
    }

    /**
     * Has a single 确定 button and no callback, so it only shows the message until the user closes
     * it.
     */
    public static void showSureDialog5(Context context, String message) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();// builder
        dialog.setTitle(context.getString(R.string.app_dialog_tip));
        dialog.setMessage(message);
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.show();
    }

    /**
     * There is no positive button: the caller's listener is attached to 取消, and
     * setCancelable(false) blocks the back key and outside touches, so that button is the only way
     * to close the dialog.
     */
    public static void showErrorDialog(Context context, String err, DialogInterface.OnClickListener sure) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setMessage(err);
        alertDialog.setCancelable(false);
        alertDialog.setTitle(context.getString(R.string.app_dialog_tip));
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", sure);
        alertDialog.show();
    }
}
