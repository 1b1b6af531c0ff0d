/*
 * Collects static helpers used across the app: building the shared device and version query
 * string, checking activity, process and foreground state, bringing the app's task to the front,
 * styling a seek bar track, launching APK installs, scrolling a RecyclerView, splitting a
 * countdown into padded fields, clearing the cache behind a storage-permission request, and small
 * lookups such as channel and push type names. Most methods stand alone, but some call others:
 * bring2Front calls isForeground, isTopActivity and the cleanCache callbacks call isDestroy,
 * checkCPUArchitecture calls getSystemProperty, and getCommonParameter calls the version and
 * device getters. The two static fields hold the state kept between calls: lastClickTime for
 * isFastClick and progressStyleType written by setProgressDrawable.
 */
package com.evsavex.bell.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.evsavex.bell.R;
import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.callback.PermissionCallBack;
import com.evsavex.bell.http.MyOkHttpUtils;
import com.evsavex.bell.ui.fragment.mainActivityPagers.NewMyFragment;
import com.evsavex.bell.util.permission.Permission;
import com.meituan.android.walle.WalleChannelReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.List;
import java.util.Random;

import org.xutils.common.task.AbsTask;
import org.xutils.x;

public class BellUtil {

    /**
     * Time in milliseconds of the last click that isFastClick accepted; it is set to 0 after a
     * rejected click, so the click after a rejected one is always accepted.
     */
    private static long lastClickTime;

    /**
     * Holds the style string from the latest setProgressDrawable call, so other code can read
     * which track style was applied last.
     */
    public static String progressStyleType;

    /**
     * get common parameter name
     * */
    public static String getCommonParameter(){
        // Model and brand come with spaces stripped; a failed package lookup shows up here as
        // app_code 0 or an empty app_version rather than as an exception.
        return "os_type=android" + "&os_version=" + getSystemVersion()+ "&app_version=" + getVersionName(MyApplication.context)
                + "&app_code=" + getVersionCode(MyApplication.context) + "&device_brand=" + getDeviceBrand() + "&device_name="
                + getSystemModel() + "&deviceid=" + MyApplication.getDevice_id();
    }

    //判断一个Activity 是不是 已经Destroy掉了
    public static boolean isDestroy(Activity activity){
        // A null activity counts as destroyed; isDestroyed exists only from API 17, so older
        // devices rely on isFinishing alone.
        return activity == null || activity.isFinishing() || ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
    }

    /**
     * 获取设备型号
     */
    public static String getSystemModel() {
        String deviceModel = Build.MODEL;
        if (!StringUtil.isEmpty(deviceModel)) {
            // replaceAll treats " " as a regex for a single literal space, so "A B 1" becomes
            // "AB1"; tabs and other whitespace are kept.
            return deviceModel.replaceAll(" ", "");
        } else {
            return "";
        }
    }

    /**
     * 获取设备品牌
     */
    public static String getDeviceBrand() {
        String deviceBrand = Build.BRAND;
        if (!StringUtil.isEmpty(deviceBrand)) {
            return deviceBrand.replaceAll(" ", "");
        } else {
            return "";
        }
    }

    /**
     * get app's version code
     * @param context
     * @return
     */
    public static int getVersionCode(Context context) {//获取版本号
        PackageManager pm=context.getPackageManager();
        // Stays 0 when the package lookup throws NameNotFoundException, so callers get 0 instead
        // of an exception.
        int versionCode = 0;
        try {
            versionCode = pm.getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }


    /**
     * get system version
     * @return
     */
    public static String getSystemVersion(){
        return Build.VERSION.RELEASE;
    }

    /**
     * get app version name
     * @param context
     * @return
     */
    public static String getVersionName(Context context) {//获取版本名
        PackageManager pm=context.getPackageManager();
        // Returns an empty string when the lookup fails, matching the 0 fallback of
        // getVersionCode.
        String versionCode = "";
        try {
            versionCode = pm.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }


    public static boolean isFastClick(){
        long currentTimeMillis = System.currentTimeMillis();
        // Clicks more than 400 ms apart pass; for example clicks at 1000 and 1200 ms give false
        // then true, and because the true branch resets the time to 0, a click at 1300 ms passes
        // again.
        if (currentTimeMillis - lastClickTime > 400) {
            lastClickTime = currentTimeMillis;
            return false;
        }else {
            lastClickTime = 0;
            return true;
        }
    }

    /**
     * get a weight string
     * @param total  腾讯的权重
     * @param headSeq  头条的权重
     * @return weight string
     */
    public static String getRandomNumberWeight(int total, int headSeq){
        // Picks one of two labels with odds proportional to the weights; for total 3 and headSeq
        // 7, sum is 10 and number 4 to 10 (7 of 10 values) returns the headSeq label, 1 to 3 the
        // total label.
        int sum = total+headSeq;
        if (sum == 0) return "";
        // number is uniform over 1..sum; a negative sum makes nextInt throw
        // IllegalArgumentException.
        int number = new java.util.Random().nextInt(sum) + 1;
        // Both branches give each label the same share of the 1..sum range; they differ only in
        // which label owns the upper part.
        if (headSeq >= total){
            if (number > total){
                return "头条";
            } else {
                return "腾讯";
            }
        } else {
            if (number > headSeq){
                return "腾讯";
            } else {
                return "头条";
            }
        }
    }

    /**
     * copy content to clip board
     * @param content 要复制的内容
     * @param context context
     */
    public static void copyContentToClipboard(String content, Context context) {
        // A null context is ignored, so nothing is copied and no error is raised.
        if(context == null) {
            return;
        }
        //获取剪贴板管理器：
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if(cm != null) {
            // 创建普通字符型ClipData
            ClipData clipData = ClipData.newPlainText("copydata", content);
            if(clipData != null) {
                // 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(clipData);
            }
        }
    }


    /**
     * judge whether the app's process is running
     * @param context
     * @return
     */
    public static boolean isProcessExist(Context context) {
        // Returns false when the context, the ActivityManager or the process list is missing.
        if (context == null) return false;
        ActivityManager myManager = (ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE);  //获取所有的运行的进程信息
        if (myManager == null) return false;
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = myManager.getRunningAppProcesses();
        if (runningProcesses == null) return false;
        for(ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
            // Only a process whose name equals the package name exactly matches, so a secondary
            // process such as "package:remote" does not count.
            if (processInfo.processName.equals(context.getPackageName())) {    //如果进程名字中有APP的名字，就表示有了
                return true;
            }
        }
        return false;
    }

    public static boolean isForeground(Context context){
        if (context == null) return false;
        ActivityManager myManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        if (myManager == null) return false;
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = myManager.getRunningAppProcesses();
        if (runningProcesses == null) return false;
        for(ActivityManager.RunningAppProcessInfo appProcess : runningProcesses){
            if(appProcess.processName.equals(context.getPackageName())){
                // Requires IMPORTANCE_FOREGROUND; a visible but not focused process has a
                // different importance and returns false.
                if(appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
                    // On top of the package match this also needs the exact name
                    // "com.evsavex.bell", so a build under another package name never counts as
                    // foreground.
                    return appProcess.processName.equals("com.evsavex.bell");
                }
            }
        }
        return false;
    }

    /**
     * 把当前的task切换至前台
     */
    public static void bring2Front(Context context) {
        // Returns early when already in the foreground, so no task is moved.
        if(isForeground(context)){
            return ;
        }
        ActivityManager activtyManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Before Lollipop, scans up to 100 running tasks and moves the first one whose top
            // activity belongs to this package.
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = activtyManager.getRunningTasks(100);
            for (ActivityManager.RunningTaskInfo taskInfo : runningTaskInfos) {
                if (taskInfo.topActivity.getPackageName().equals(context.getPackageName())) {
                    //把当前的task切换至前台
                    activtyManager.moveTaskToFront(taskInfo.id, 0);
                    return;
                }
            }
        } else {
            // 只把第一个task切换至前台
            List<ActivityManager.AppTask> appTasks = activtyManager.getAppTasks();
            if (!appTasks.isEmpty()) {
                appTasks.get(0).moveToFront();
            }
        }
    }


    /**
     * 设置进度条的样式
     * */
    public static void setProgressDrawable(String progresstype, Context context, AppCompatSeekBar seekBar){
        // Recorded before the drawable is built, so the field reflects the latest call even if a
        // later step throws.
        progressStyleType = progresstype;
        int height, secondaryProgressColorResId, progressColorResId;
        Drawable thumbDrawable;
        // The 12 dp radius exceeds both track heights, so the ends of the track are fully rounded.
        float cornerRadius = ScreenUtil.dip2px(context, 12f);
        // Any value other than "default", null included, takes the 3 dp style; both styles use the
        // same colors and differ only in height and thumb drawable.
        if ("default".equals(progresstype)){
            height = ScreenUtil.dip2px(context, 1);
            // 设置背景颜色
            secondaryProgressColorResId = context.getResources().getColor(R.color.appBackground);
            progressColorResId = context.getResources().getColor(R.color.color_CCCCCC);
            thumbDrawable = context.getResources().getDrawable(R.drawable.shape_thumbe_bar_default);
            seekBar.setThumb(thumbDrawable);
        } else {
            height = ScreenUtil.dip2px(context, 3);
            // 设置背景颜色
            secondaryProgressColorResId = context.getResources().getColor(R.color.appBackground);
            progressColorResId = context.getResources().getColor(R.color.color_CCCCCC);
            thumbDrawable = context.getResources().getDrawable(R.drawable.shape_thumbe_bar_selector);
            seekBar.setThumb(thumbDrawable);
        }

        //进度条背景样式：可以直接用背景作为区分。
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setColor(secondaryProgressColorResId);
        // A width of 1 px is only the intrinsic minimum; the LayerDrawable stretches each layer to
        // the bar's width.
        background.setSize(1, height);  //单位为像素
        background.setCornerRadius(cornerRadius); //设置ProgressBar的四个角都成弧形。


        //已完成的进度条。
        GradientDrawable progress = new GradientDrawable();
        progress.setShape(GradientDrawable.RECTANGLE);
        //设置进度条的颜色
        progress.setColor(progressColorResId);
        progress.setSize(1, height);  //单位为像素
        progress.setCornerRadius(cornerRadius); //设置ProgressBar的四个角都成弧形。

        GradientDrawable secondaryProgressDrawable = new GradientDrawable();
        secondaryProgressDrawable.setShape(GradientDrawable.RECTANGLE);
        secondaryProgressDrawable.setSize(1, height);  //单位为像素
        secondaryProgressDrawable.setCornerRadius(cornerRadius); //设置ProgressBar的四个角都成弧形。
        // ClipDrawable shows a share of its child set by its level (0 to 10000), which ProgressBar
        // derives from the progress values; LEFT with HORIZONTAL makes it fill from the left.
        ClipDrawable secondaryClipDrawable = new ClipDrawable(secondaryProgressDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);

        ClipDrawable clipDrawable = new ClipDrawable(progress, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        // Layers draw in array order, so the background is at the bottom and the progress on top;
        // ProgressBar finds them by the android.R.id background, secondaryProgress and progress
        // ids set on indices 0 to 2.
        Drawable progressDrawable = new LayerDrawable(new Drawable[]{background, secondaryClipDrawable, clipDrawable});
        ((LayerDrawable) progressDrawable).setId(0, android.R.id.background);
        ((LayerDrawable) progressDrawable).setId(1, android.R.id.secondaryProgress);
        ((LayerDrawable) progressDrawable).setId(2, android.R.id.progress);

        // From API 23, setLayerHeight and CENTER_VERTICAL keep each layer at the given height
        // centred in a taller view instead of stretched to its full height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ((LayerDrawable) progressDrawable).setLayerHeight(0, height);
            ((LayerDrawable) progressDrawable).setLayerHeight(1, height);
            ((LayerDrawable) progressDrawable).setLayerHeight(2, height);

            ((LayerDrawable) progressDrawable).setLayerGravity(0, Gravity.CENTER_VERTICAL);
            ((LayerDrawable) progressDrawable).setLayerGravity(1, Gravity.CENTER_VERTICAL);
            ((LayerDrawable) progressDrawable).setLayerGravity(2, Gravity.CENTER_VERTICAL);
        } else {
            // 6.0以下需要通过反射来设置进度条的厚度 等效于 三个layer同时设置厚度
            try {
                Class<?> progressBar = android.widget.ProgressBar.class;//获取到ProgressBar的class对象
                // mMaxHeight is ProgressBar's private cap on the drawable's height; setting it to
                // height limits the track's thickness, and if reflection fails the exception is
                // only printed and the default thickness stays.
                Field mMaxHeight = progressBar.getDeclaredField("mMaxHeight");
                mMaxHeight.setAccessible(true);
                mMaxHeight.set(seekBar, height);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Applied last so the seek bar receives the fully configured drawable.
        seekBar.setProgressDrawable(progressDrawable);
    }

    /**
     * 安装apk
     *
     * @param apk      文件路径
     * @param context 上下文
     */
    public static void install(String apk, Context context) {
        // The path is not checked; a missing file still reaches the installer intent.
        File file = new File(apk);
        // 创建Intent意图
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets this start from a non-Activity context, such as the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //判读版本是否在7.0以上
            //Granting Temporary Permissions to a URI
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            //provider authorities
            Uri apkUri = FileProvider.getUriForFile(context, "com.evsavex.bell.fileprovider", file);
            // 设置Uri和类型
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        }else{
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        // 执行安装
        context.startActivity(intent);

    }

    /**
     * Works like install but takes a File and catches any exception, such as
     * IllegalArgumentException from getUriForFile for a file outside the provider's paths,
     * printing it instead of propagating.
     */
    public static void installApk2(File file, Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= 24) {// 判读版本是否在7.0以上
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri apkUri =
                        FileProvider.getUriForFile(context, "com.evsavex.bell.fileprovider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(file),
                        "application/vnd.android.package-archive");
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recyclerview 移动到指定位置
     */
    public static void smoothMoveToPosition(RecyclerView mRecyclerView, final int position) {
        if(mRecyclerView==null){
            return;
        }
        // 第一个可见位置
        int firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
        // 最后一个可见位置
        int lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));

        // Off-screen targets use smoothScrollToPosition, which only brings the item into view; a
        // visible target is scrolled so its top meets the list's top.
        if (position < firstItem) {
            mRecyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            // Converts the adapter position to a child index; for firstItem 5 and position 8 the
            // child at index 3 is used, and its top offset is the scroll distance.
            int movePosition = position - firstItem;
            if (movePosition >= 0 && movePosition < mRecyclerView.getChildCount()) {
                int top = mRecyclerView.getChildAt(movePosition).getTop();
                mRecyclerView.smoothScrollBy(0, top);
            }
        } else {
            mRecyclerView.smoothScrollToPosition(position);
        }
    }


    /**
     * 判断activity是否在前台运行
     * @param activity
     * @param activityName
     * @return
     */
    public static boolean isTopActivity(Activity activity, String activityName) {
        // A destroyed or finishing activity returns false before the system is queried.
        if (isDestroy(activity)) return false;
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // Takes the top task from getRunningTasks(1); since Lollipop this returns only the
        // caller's own tasks.
        ActivityManager.RunningTaskInfo runningTaskInfo = am.getRunningTasks(1).get(0);
        String className = runningTaskInfo.topActivity.getClassName();
        if (StringUtil.isEmpty(className)) return false;
        // Substring match, so "Main" matches any class name containing it.
        return className.contains(activityName);
    }

    /**
     * 设置顶部边距
     * @param view
     * @param topMargin
     */
    public static void setTopMargin(View view, int topMargin){
        // The cast requires MarginLayoutParams; the other three margins are kept and
        // setLayoutParams triggers a new layout.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
        params.setMargins(params.leftMargin, topMargin, params.rightMargin, params.bottomMargin);
        view.setLayoutParams(params);
    }




    public static String getImageUrl(String videoId, String imgId){
        if (!StringUtil.isEmpty(videoId)){
            // A video id wins when both ids are given; both URLs get the "-big" suffix.
            return  MyOkHttpUtils.VIDEO_DOMAIN+videoId+"-big";
        } else if (!StringUtil.isEmpty(imgId)){
            return MyOkHttpUtils.IMG_DOMAIN +imgId+"-big";
        }
        return "";
    }




    /**
     * 检测设备CPU是32位还是64位的
     */
    public static boolean checkCPUArchitecture(){
        // Any x86 ABI returns false at once, whatever its bitness.
        String abi = getSystemProperty("ro.product.cpu.abi", "arm");
        if (abi.contains("x86"))
            return false;

        // A non-empty 64-bit ABI list means true; otherwise the result is false whether or not a
        // 32-bit list exists.
        String arch = getSystemProperty("ro.product.cpu.abilist64", "");
        if (arch.length() > 0) {
            // 64位
            return true;
        }
        arch = getSystemProperty("ro.product.cpu.abilist32", "");
        if (arch.length() > 0) {
            // 32位
            return false;
        }
        return false;
    }

    private static String getSystemProperty(String key, String defValue) {
        String result = defValue;
        try {
            Class<?> SystemProperties = Class
                    .forName("android.os.SystemProperties");
            Method getString = SystemProperties.getMethod("get", String.class,
                    String.class);
            // Calls android.os.SystemProperties.get(key, "") through reflection because that class
            // is hidden from the public SDK.
            result = (String) getString.invoke(SystemProperties, key, "");
        } catch (Exception e) {
            // 反射失败时使用默认值
        }
        return result;
    }


    /**
     * Reads the whole asset as text and returns it as one string.
     */
    public static String getJsonFile( String putName, Context mContext) {
        StringBuilder stringBuilder = new StringBuilder();
        try (InputStream assetsService = mContext.getAssets().open(putName);
             BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(assetsService))) {
            //这里需要注意getAssets()是context的方法
            String line = "";
            // readLine strips line breaks, so lines are joined with no separator; on IOException
            // whatever was read so far, possibly "", is returned.
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }



    /**
     * Returns {days, hours, minutes, seconds, millis}; hours, minutes and seconds are two digits,
     * millis three, and days at least two.
     */
    public static String[] getLeftTimeFormatedStrings(long leftTime) {

        String leftDays;
        String leftHours;
        String leftMinutes;
        String leftsSeconds;
        String msStr;

        // Zero or negative time gives all-zero fields.
        if (leftTime > 0) {

            //时间分离
            //计算毫秒
            long ms = leftTime % 1000;
            if (ms >= 100) {
                msStr = String.valueOf(ms);
            } else if (ms < 100 && ms >= 10) {
                msStr = String.valueOf("0" + ms);
            } else {
                msStr = String.valueOf("00" + ms);
            }

            //s 计算时分秒用
            long s = leftTime / 1000;

            //s 计算秒
            long currentS = s % 60;
            if (currentS < 10) {
                leftsSeconds = String.valueOf("0" + currentS);
            } else {
                leftsSeconds = String.valueOf(currentS);
            }

            //m 计算分钟 计算小时用
            long m = s / 60;

            //计算分钟
            long currentM = m % 60;
            if (currentM < 10) {
                leftMinutes = String.valueOf("0" + currentM);
            } else {
                leftMinutes = String.valueOf(currentM);
            }

            //h 计算小时 计算天用
            long h = m / 60;

            //计算小时
            long currentH = h % 24;
            if (currentH < 10) {
                leftHours = String.valueOf("0" + currentH);
            } else {
                leftHours = String.valueOf(currentH);
            }

            //d 计算天
            long d = h / 24;

            //计算天
            if (d < 10) {
                leftDays = String.valueOf("0" + d);
            } else {
                leftDays = String.valueOf(d);
            }
        } else {
            leftsSeconds = "00";
            leftMinutes = "00";
            leftHours = "00";
            msStr = "000";
            leftDays = "00";
        }

        return new String[]{leftDays, leftHours, leftMinutes, leftsSeconds, msStr};
    }


    /**
     * @param newMyFragment
     * 清理缓存
     */
    public static void cleanCache(NewMyFragment newMyFragment){
        // Returns silently when the fragment is not attached.
        if (newMyFragment.getActivity() == null || newMyFragment.getContext() == null) return;
        // Cleaning runs only after the storage permission group is granted.
        PermissionUtil.ApplyForPermission(newMyFragment.getActivity(), Permission.Group.STORAGE, new PermissionCallBack() {
            @Override
            public void onGranted() {
                // The cleaning runs in a background task; the result is reported through onSuccess
                // or onError.
                x.task().start(new AbsTask<Object>() {
                    @Override
                    protected Object doBackground() throws Throwable {
                        CleanCacheUtil.cleanCache(newMyFragment.getContext());
                        return null;
                    }

                    @Override
                    protected void onSuccess(Object result) {
                        // The fragment's activity may be gone when the task ends, so UI work is
                        // skipped then.
                        if (BellUtil.isDestroy(newMyFragment.getActivity())) return;
                        TipsUtils.TipsToastShort("缓存已清理");
                        // Asks the fragment to check its cache again after cleaning.
                        newMyFragment.checkCache();
                    }

                    @Override
                    protected void onError(Throwable throwable, boolean b) {
                        if (BellUtil.isDestroy(newMyFragment.getActivity())) return;
                        TipsUtils.TipsToastShort("缓存清理错误");
                    }
                });
            }

            @Override
            public void onDenied() {
                // On denial, a dialog's button opens the permission settings through
                // gotoPermission.
                DialogUtil.showSureDialog(newMyFragment.getContext(), "需要授予存储权限才可以使用", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionUtil.gotoPermission(newMyFragment.getContext());
                    }
                });
            }

        });
    }




    /**
     * 提供（相对）精确的除法运算。当发生除不尽的情况时，由scale参数指
     * 定精度，以后的数字四舍五入。
     */
    public static double div(double v1, double v2, int scale) {
        // Double.toString yields the shortest decimal, so 0.1 stays 0.1 instead of its long binary
        // expansion; div(10, 3, 2) gives 3.33 and div(2.5, 1, 0) gives 3 under HALF_UP, while a
        // zero v2 makes divide throw ArithmeticException.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }


    /**
     * 判断是否安装微信客户端
     * @param mContext
     * @return true 已安装  false 未安装
     */
    public static boolean isWeiXinAvailable(Context mContext) {
        // Scans every installed package for one fixed package name, stopping at the first match.
        final PackageManager packageManager = mContext.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 用户判断当前设备是否安装有手Q客户端
     * @param context
     * @return true 已安装  false 未安装
     */
    public static boolean isQQClientAvailable(Context context) {
        // Same scan as isWeiXinAvailable for a different fixed package name.
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if(pn == null) {
                    return false;
                }
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Reads the channel written into the APK by the Walle library; an empty result or any
     * exception falls back to the fixed default string.
     */
    public static String getChannel(Context mContext){
        String channel;
        try {
            channel = WalleChannelReader.getChannel(mContext);
            if (StringUtil.isEmpty(channel)) {
                return "sjlsk";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "sjlsk";
        }
        return channel;
    }


    /**
     * 判断是否 android 10及以上
     * @return bool
     */
    public static boolean isQAbove(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }



    /**
     * 判断是否android 11及以上
     * @return bool
     */
    public static boolean isRAbove(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }


    /**
     * 开启常驻服务
     * @param activity
     * @param intent
     */
    public static void startService(Activity activity, Intent intent){
        // From Android O, background starts are limited, so startForegroundService is used, and
        // the service must then call startForeground soon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activity.startForegroundService(intent);
        } else {
            activity.startService(intent);
        }
    }


    /**
     * 获取推送的SDK 名字
     * @param pushSdkType
     * @return
     */
    public static String getPushSDKName(byte pushSdkType) {
        String pushSdkName;
        // Codes 0 to 6 and 8 have names; 7 and every other value take the default name.
        switch (pushSdkType) {
            case 0:
                pushSdkName = "jpush";
                break;
            case 1:
                pushSdkName = "xiaomi";
                break;
            case 2:
                pushSdkName = "huawei";
                break;
            case 3:
                pushSdkName = "meizu";
                break;
            case 4:
                pushSdkName = "oppo";
                break;
            case 5:
                pushSdkName = "vivo";
                break;
            case 6:
                pushSdkName = "asus";
                break;
            case 8:
                pushSdkName = "fcm";
                break;
            default:
                pushSdkName = "otherjpush";
                break;
        }
        return pushSdkName;
    }


}
