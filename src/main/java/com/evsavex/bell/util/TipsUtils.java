/*
 * Shows short messages as toasts, snackbars and custom-layout toasts. The two plain toast methods
 * share one static Toast and cancel the last one before showing the next, so rapid messages
 * replace each other instead of queuing. Snackbars get their background tint and white text by
 * reaching into the library's SnackbarLayout and its snackbar_text view. signShow pairs a custom
 * toast with controlToastTime, which cancels it from a Timer after a fixed delay.
 */
package com.evsavex.bell.util;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evsavex.bell.R;
import com.evsavex.bell.application.MyApplication;
import com.google.android.material.snackbar.Snackbar;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 描述 :  提示类的声明工具  包括toast  snackbar 等
 */
public class TipsUtils {

    //===============================消息提示类的封装==========================================
    private static Toast sToast;

    //封装 防止弹出的提示连续弹出 覆盖式展示
    public static void TipsToastShort(String tips) {

        try {

            // Cancelling the held toast first makes a new message replace the one on screen
            // instead of waiting behind it.
            if (sToast != null) {
                sToast.cancel();
            }
            // Built from the application context, so callers need no Context of their own.
            sToast = Toast.makeText(MyApplication.context, tips, Toast.LENGTH_SHORT);
            sToast.show();
        } catch (Exception e) {
            // Toast.makeText needs a looper on the calling thread, so a worker thread without one
            // hands the toast to the main thread.
            MyApplication.handler.post(() -> Toast.makeText(MyApplication.context, tips, Toast.LENGTH_SHORT).show());
        }
    }

    //封装 防止弹出的提示连续弹出 覆盖式展示
    public static void TipsToastLong(String tips) {

        try {

            if (sToast != null) {
                sToast.cancel();
            }
            sToast = Toast.makeText(MyApplication.context, tips, Toast.LENGTH_LONG);
            sToast.show();
        } catch (Exception e) {
            // The fallback toast is not stored in sToast, so a later call cannot cancel it.
            MyApplication.handler.post(() -> Toast.makeText(MyApplication.context, tips, Toast.LENGTH_LONG).show());
        }
    }


    /**
     * This is the only snackbar overload that catches exceptions; the others let them reach the
     * caller.
     */
    public static void TipsSnackbar(View view, String contentStr) {
        try {
            Snackbar snackbar = Snackbar.make(view, contentStr, Snackbar.LENGTH_SHORT);
            // The cast depends on the snackbar's view being a SnackbarLayout; snackbar_text is the
            // library's message TextView.
            Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();
            layout.setBackgroundColor(MyApplication.context.getResources().getColor(R.color.colorPrimary));
            TextView textView = (TextView) layout.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.parseColor("#FFFFFF"));
            snackbar.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Color.parseColor throws IllegalArgumentException for an unrecognised color string, and with
     * no try block here the exception reaches the caller.
     */
    public static void TipsSnackbar(View view, String contentStr, String color){
        Snackbar snackbar = Snackbar.make(view, contentStr, Snackbar.LENGTH_SHORT);
        Snackbar.SnackbarLayout layout= (Snackbar.SnackbarLayout) snackbar.getView();
        layout.setBackgroundColor(Color.parseColor(color));
        TextView textView = (TextView) layout.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.parseColor("#FFFFFF"));
        snackbar.show();
    }

    public static void TipsSnackbar(View view, String contentStr, String color, String buttonStr, View.OnClickListener clickListener){
        Snackbar snackbar = Snackbar.make(view, contentStr, Snackbar.LENGTH_SHORT);
        Snackbar.SnackbarLayout layout= (Snackbar.SnackbarLayout) snackbar.getView();
        layout.setBackgroundColor(Color.parseColor(color));
        TextView textView = (TextView) layout.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.parseColor("#FFFFFF"));
        // Adds a tappable action labelled buttonStr that runs clickListener.
        snackbar.setAction(buttonStr, clickListener);
        snackbar.show();
    }
    /**
     * Keeps the default background and only turns the message text white.
     */
    public static void TipsSnackbar(View view, String contentStr, String buttonStr, View.OnClickListener clickListener){
        Snackbar snackbar = Snackbar.make(view, contentStr, Snackbar.LENGTH_SHORT);
        Snackbar.SnackbarLayout layout= (Snackbar.SnackbarLayout) snackbar.getView();
        TextView textView = (TextView) layout.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.parseColor("#FFFFFF"));
        snackbar.setAction(buttonStr,clickListener);
        snackbar.show();
    }

    public static void TipsTeen(Context context,String strText){
        View toastRoot = LayoutInflater.from(context).inflate(R.layout.layout_toast_teen, null);
        TextView textView = (TextView) toastRoot.findViewById(R.id.tvTipValue);
        textView.setText(strText);
        // The text given to makeText is not displayed, because setView below replaces the default
        // view with the inflated layout.
        Toast toast = Toast.makeText(context, strText, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(toastRoot);
        toast.show();
    }
    public static void signShow(Context context, String num) {
        View toastRoot = LayoutInflater.from(context).inflate(R.layout.layout_toast_sign, null);
        TextView textView = (TextView) toastRoot.findViewById(R.id.tvNum);
        textView.setText("连续签到"+num+"天");
        // What the user sees is the "连续签到...天" label set above, not num.
        Toast toast = Toast.makeText(context, num, Toast.LENGTH_SHORT);
        // Cuts the display short: the toast is cancelled after 1300 ms, earlier than its normal
        // short duration would end it.
        controlToastTime(toast,1300);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(toastRoot);
        toast.show();
    }
    //    控制失踪时间
    public static void controlToastTime(final Toast toast, int delay) {
        // Each call creates a new Timer, whose background thread runs the task once after delay
        // milliseconds.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (toast != null) {
                    toast.cancel();
                }
            }
        }, delay);
    }
}
