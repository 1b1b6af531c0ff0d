/*
 * Static helpers for Android screens: click debouncing, toasts, activity liveness checks, number
 * and time formatting, a confirm dialog, package lookup, keyboard hiding and dimension or layout
 * sizing. The only shared state is lastClickTime, which isFastDoubleClick reads and writes, so
 * that check spans all callers in the process. The time helpers differ in units: some take
 * seconds, others milliseconds.
 */
package utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.evsavex.active.R;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ActiveUtil {
    /**
     * Time of the last click accepted as not fast, in epoch milliseconds; starts at 0.
     */
    private static long lastClickTime;
    private static final long TIME = 800;

    /**
     * 判断是否是快速点击
     *
     * @return
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        // A click within 800 ms of the last accepted one counts as fast and does not move the
        // window, so rapid repeated taps stay blocked until 800 ms have passed since the accepted
        // one.
        if (time - lastClickTime < TIME) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /****
     * Toast封装
     */
    public static void ToastShort(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void ToastLong(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /*****
     * 判断activity是否存在被销毁了
     *****/

    public static boolean isDestroy(Activity mActivity) {
        // isDestroyed exists only from API 17, so on older versions only null and isFinishing are
        // checked.
        if (mActivity == null || mActivity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && mActivity.isDestroyed())) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isEmpty(String value) {
        // The literal strings null and NULL also count as empty, but whitespace-only strings do
        // not.
        return value == null || value.length() == 0 || "null".equals(value) || "NULL".equals(value);
    }

    /**
     * 两浮点型数据相减
     *
     * @return 相减结果
     */
    public static String subtract(String value1, String value2) {
        // BigDecimal keeps decimal text exact, so 0.3 minus 0.1 gives 0.2; non-numeric input
        // throws NumberFormatException.
        BigDecimal bd1 = new BigDecimal(value1);
        BigDecimal bd2 = new BigDecimal(value2);
        return bd1.subtract(bd2).toString();
    }

    public static String timeFormat2(long timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Input is in seconds and is converted to milliseconds; formatting uses the default time
        // zone.
        long lcc = timestamp * 1000;
        return sdf.format(new Date(lcc));
    }

    /**
     * 时间戳，单位是秒转换成=>yyyy-mm-dd
     *
     * @return
     */
    public static String timeFormat4(long timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long lcc = timestamp * 1000;
        return sdf.format(lcc);
    }

    public static String timeFormat6(long timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH");
        // Unlike timeFormat2 and timeFormat4, this takes milliseconds and yields only the
        // two-digit hour of day.
        return sdf.format(timestamp);
    }

    public static String timeFormat8(long timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Takes milliseconds, not seconds as timeFormat4 does.
        return sdf.format(timestamp);
    }

    /**
     * 去除0和小数点.
     */
    public static String subZeroAndDot(String s) {
        // Only strings with a dot after the first character are trimmed: trailing zeros go first,
        // then a dangling dot, so 1.500 becomes 1.5 and 2.000 becomes 2, while 100 is left as is.
        if (s.indexOf(".") > 0) {
            s = s.replaceAll("0+?$", "");
            s = s.replaceAll("[.]$", "");
        }
        return s;
    }

    /********************************
     * 个位数字 字符串前面添上0 *
     ********************************/
    public static String zeroFill2(int i) {
        return i < 10 ? "0" + i : "" + i;
    }

    public static String getTime(int time) {
        // Milliseconds are truncated to whole seconds and shown as mm:ss; 125000 gives 125 s,
        // which is 02:05, and anything from 6000 s up prints 99:99.
        time = time / 1000;
        if (time < 1) {
            return "00:00";
        } else if (1 <= time && time < 10) {
            return "00:0" + time;
        } else if (10 <= time && time < 60) {
            return "00:" + time;
        } else if (60 <= time && time < 600) {
            if (time % 60 < 10) {
                return "0" + time / 60 + ":0" + time % 60;
            } else {
                return "0" + time / 60 + ":" + time % 60;
            }
        } else if (600 <= time && time < 6000) {
            if (time % 60 < 10) {
                return time / 60 + ":0" + time % 60;
            } else {
                return time / 60 + ":" + time % 60;
            }
        }

        return "99:99";
    }

    /**
     * 获取之前的时间
     *
     * @param beforeNum 之前的天数个数
     * @return
     */
    public static String getOldDate(int beforeNum) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date currDate = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currDate);
        int day = calendar.get(Calendar.DATE);
        // beforeNum is added to the day, so -1 gives yesterday; the lenient Calendar rolls over
        // month and year ends.
        calendar.set(Calendar.DATE, day + beforeNum);
        Date olddate = null;
        try {
            // Formatting and then parsing drops the time of day, so the final string is just the
            // yyyy-MM-dd date.
            olddate = formatter.parse(formatter.format(calendar.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String str = formatter.format(olddate);
        return str;
    }

    /**
     * 毫秒转换成 时:分:秒
     */
    public static String calculatTime(int milliSecondTime) {
        // Example: 3725000 ms gives 1 hour, a remainder of 125000, 2 minutes and 5 seconds, so
        // 01:02:05; hours above 99 print all their digits.
        int hour = milliSecondTime / (60 * 60 * 1000);
        int remain = milliSecondTime - hour * 60 * 60 * 1000;
        int minute = remain / (60 * 1000);
        int seconds = (remain - minute * 60 * 1000) / 1000;

        if (seconds >= 60) {
            seconds = seconds % 60;
            minute += seconds / 60;
        }
        if (minute >= 60) {
            minute = minute % 60;
            hour += minute / 60;
        }

        String sh = hour < 10 ? "0" + String.valueOf(hour) : String.valueOf(hour);
        String sm = minute < 10 ? "0" + String.valueOf(minute) : String.valueOf(minute);
        String ss = seconds < 10 ? "0" + String.valueOf(seconds) : String.valueOf(seconds);
        return sh + ":" + sm + ":" + ss;
    }

    public static void showSureDialog5(Context mActivity, String message) {
        final AlertDialog dlg = new AlertDialog.Builder(mActivity).create();
        // The title is the app name followed by a fixed prompt; the single button has an empty
        // listener, so tapping it only closes the dialog.
        dlg.setTitle(mActivity.getResources().getString(R.string.app_name) + "提示您:");
        dlg.setMessage(message);
        dlg.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dlg.show();
    }

    /******************************************************
     * 非0过滤0 *
     ******************************************************/
    public static int zero24(int timex) {
        // Maps 0 to 24 and leaves every other value as is.
        return timex == 0 ? 24 : timex;
    }

    /****
     * 根据packageName判断应用 是否安装
     ***/
    public static boolean isThisApplicationInstalled(Context context, String packageName) {
        PackageManager pkgManager = context.getPackageManager();
        // Linear scan over every installed package, matching the name exactly.
        List<PackageInfo> packages = pkgManager.getInstalledPackages(0);
        if (packages != null) {
            for (int i = 0, z = packages.size(); i < z; i++) {
                if (packages.get(i).packageName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    //隐藏键盘
    public static void closeSoftInput(Activity mActivity, View mView) {
        InputMethodManager inputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the window token of mView to tell the input method which window's keyboard to hide.
        inputMethodManager.hideSoftInputFromWindow(mView.getWindowToken(), 0);
    }

    ///////////////////////////////////////////////////////////////////////////
    // height&width
    ///////////////////////////////////////////////////////////////////////////

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds positive results to the nearest pixel; for example, 10.2 dp at density
        // 3 gives 30.6 + 0.5, which is cast to 31.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int sp2px(Context context, int spValue) {
        // The int cast truncates the scaled value rather than rounding it.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, context.getResources().getDisplayMetrics());
    }

    public static void setViewHeight(View targetView, int height) {
        // The view must already have LayoutParams; reassigning them makes the view request a new
        // layout.
        ViewGroup.LayoutParams im = targetView.getLayoutParams();
        im.height = height;
        targetView.setLayoutParams(im);
    }

    public static void setViewWidth(View targetView, int width) {
        ViewGroup.LayoutParams im = targetView.getLayoutParams();
        im.width = width;
        targetView.setLayoutParams(im);
    }

    public static void setViewWidthHeight(View targetView, int width, int height) {
        ViewGroup.LayoutParams im = targetView.getLayoutParams();
        im.width = width;
        im.height = height;
        targetView.setLayoutParams(im);
    }

}
