/*
 * Checks whether a package is installed and launches an installed package's launcher activity.
 * isAvilible scans the full list of installed packages for an exact name match. openApp looks the
 * package up, queries its MAIN/LAUNCHER activities and starts the first one in a new task; it
 * returns quietly when the package is missing or has no launcher activity.
 */
package com.evsavex.bell.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

public class AppInstallUtil {
	public static final boolean isAvilible(Context context, String packageName) {

        //获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        //获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        //用于存储所有已安装程序的包名
        List<String> packageNames = new ArrayList<String>();
        //从packageInfos中将包名字逐一取出，压入packageNames中
        if (packageInfos != null) {
            // Collects every installed package name so the result is a plain exact, case-sensitive
            // string match.
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        return packageNames.contains(packageName);
    }
	 public static final void openApp(Context context,String appName){
	    	PackageInfo pinfo = null;
	    	// A missing package throws NameNotFoundException; it is caught and logged, leaving
	    	// pinfo null so the method returns.
	    	try {
				pinfo = context.getPackageManager().getPackageInfo(appName,0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
	        if (pinfo == null) {
	            return;
	        }
	        // Restricting the launcher query to the package keeps other apps' entry activities out
	        // of the results.
	        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
	        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
	        resolveIntent.setPackage(pinfo.packageName);
	        List<ResolveInfo> resolveinfoList = context.getPackageManager().queryIntentActivities(resolveIntent, 0);
	        if (resolveinfoList.isEmpty()) {
	            return;
	        }

	        // When the package declares several launcher activities, only the first one returned
	        // is started.
	        ResolveInfo resolveinfo = resolveinfoList.iterator().next();
	        if (resolveinfo != null) {
	            String packageName = resolveinfo.activityInfo.packageName;
	            String className = resolveinfo.activityInfo.name;

	            Intent intent = new Intent(Intent.ACTION_MAIN);
	            intent.addCategory(Intent.CATEGORY_LAUNCHER);
	            ComponentName cn = new ComponentName(packageName, className);
	            // FLAG_ACTIVITY_NEW_TASK lets this start from a Context that is not an Activity.
	            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            intent.setComponent(cn);
	            context.startActivity(intent);
	        }
	    }


}
