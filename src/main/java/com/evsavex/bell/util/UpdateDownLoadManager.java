/*
 * Fetches and installs an app update through the system DownloadManager. startDownload names the
 * package file after the version code. If that file is already in the app's external Download
 * directory with a matching package name and signature, it installs it at once; otherwise it
 * deletes any stale copy and enqueues a download from a background thread. A ContentObserver on
 * the downloads provider then re-queries the enqueued id on each change. Once the download
 * succeeds, it unregisters itself, checks the signature again, and installs or deletes the file.
 * apkName, lastDownloadId and downloadObserver carry state across these steps, so startDownload
 * must run first.
 */
package com.evsavex.bell.util;

import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.evsavex.bell.constants.AppConstants;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Executors;

/**
 * 描述  : 使用系统自带的DownLoadManager 进行更新
 */

public class UpdateDownLoadManager {
    /**
     * Id returned by enqueue; the observer filters its query by it, and it is set before the
     * observer is registered.
     */
    private long lastDownloadId = 0;
    private DownloadChangeObserver downloadObserver;
    private String apkName;


    public UpdateDownLoadManager(Context context) {
        this.context = context;
    }

    private final Context context;

    private static Uri CONTENT_URI() {
        return Uri.parse("content://downloads/my_downloads");
    }

    //    获取文件所存储的路径
    private static String apkUrl() {
        // Must name the same directory that setDestinationInExternalFilesDir writes into. Its
        // package name must also match the context.getPackageName() used in onChange, or the
        // existing-file check and the install will look in the wrong place.
        return AppConstants.SYSTEM_PATH() + File.separator + "Android" + File.separator + "data" + File.separator + "com.evsavex.bell" + File.separator + "files";
    }

    public void startDownload(int versionCode) {
        // For example, versionCode 12 gives "手机铃声库_12.apk", so each version gets its own file
        // name.
        apkName = "手机铃声库_" + versionCode + ".apk";
        String path = apkUrl() + File.separator + Environment.DIRECTORY_DOWNLOADS + File.separator + apkName;
        File apkFile = new File(path);
        // An existing file is reused only if it passes the signature check; a file that fails is
        // deleted before downloading again.
        if (apkFile.exists() && matchesInstalledSignature(path)) {
            BellUtil.install(path, context);
        } else {
            if (apkFile.exists()) {
                apkFile.delete();
            }
            // Enqueueing and observer registration run off the calling thread.
            Executors.newCachedThreadPool().execute(new DownLoadTask());
        }
    }

    //    校验安装包的包名与签名是否与当前应用一致
    private boolean matchesInstalledSignature(String path) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Every condition must hold: the archive parses (getPackageArchiveInfo returns null
            // otherwise), carries at least one signature, declares this app's package name, and
            // has signatures equal, in order, to the installed app's.
            return archive != null && archive.signatures != null && archive.signatures.length > 0
                    && installed.signatures != null
                    && context.getPackageName().equals(archive.packageName)
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            // getPackageInfo throws this if the package is not found; it is treated as a mismatch.
            return false;
        }
    }

    //    子线程调用自动下载
    public class DownLoadTask implements Runnable {

        @Override
        public void run() {
            initDownLoad();
        }
    }

    //    开启下载
    private void initDownLoad() {
        if (context == null) {
            return;
        }
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse("http://apk.apkhost.example/com.evsavex.bell.apk"));
        // Saves under apkName in the app-specific external files Download directory, the same
        // place startDownload and onChange look.
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, apkName);
        request.setMimeType("application/vnd.android.package-archive");
        // Allows both mobile data and Wi-Fi.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.allowScanningByMediaScanner();
        request.setVisibleInDownloadsUi(true);
        lastDownloadId = downloadManager.enqueue(request);
        Log.i("download", "initDownLoad: " + lastDownloadId);
        //注册内容观察者
        downloadObserver = new DownloadChangeObserver(null);
//        进行数据库监听
        context.getContentResolver().registerContentObserver(
                CONTENT_URI(), true, downloadObserver);
    }

    //监听对象
    private class DownloadChangeObserver extends ContentObserver {
        /**
         * initDownLoad passes null, so onChange runs on whichever thread delivers the notification
         * rather than the main thread.
         */
        public DownloadChangeObserver(Handler handler) {
            super(handler);
        }

        //当所监听的Uri发生改变时，就会回调此方法
        @Override
        public void onChange(boolean selfChange) {
            // Fires for any change under my_downloads, descendants included, so it runs many times
            // during a download and for other downloads too. Only the status check below decides
            // when to act.
            Log.i("download", "onChange: ");
            //查看下载信息
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(lastDownloadId);
            if (context == null) {
                return;
            }
            DownloadManager downloadManager = (DownloadManager) context
                    .getSystemService(Context.DOWNLOAD_SERVICE);
            Cursor cursor = downloadManager.query(query);
            // moveToFirst fails when the download manager no longer knows the id, and then nothing
            // is done.
            if (cursor != null && cursor.moveToFirst()) {
                // 总字节数与已经下载的字节数
                int index = cursor
                        .getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                int index_so_far = cursor
                        .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                int total = cursor.getInt(index);
                int download_so_far = cursor.getInt(index_so_far);
                // Install is triggered only once the download reports success.
                int progress = Math.round((float) download_so_far / (float) total * 100);
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                // Unregistering first stops later notifications from triggering a second install
                // of the same file.
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
//                    注销下载器
                    context.getContentResolver().unregisterContentObserver(downloadObserver);
                    // Same path as apkUrl, but built with the runtime package name.
                    String apkPath = AppConstants.SYSTEM_PATH() + File.separator + "Android" + File.separator + "data" + File.separator + context.getPackageName() +
                            File.separator + "files";
//                    开始安装
                    String apkFilePath = apkPath + File.separator + Environment.DIRECTORY_DOWNLOADS + File.separator + apkName;
                    // The downloaded file is checked again before install; on a mismatch it is
                    // deleted, so the next startDownload fetches a fresh copy.
                    if (matchesInstalledSignature(apkFilePath)) {
                        BellUtil.install(apkFilePath, context);
                    } else {
                        new File(apkFilePath).delete();
                    }
                }
            }
            // Closed whenever a cursor was returned, whether or not the download finished.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
