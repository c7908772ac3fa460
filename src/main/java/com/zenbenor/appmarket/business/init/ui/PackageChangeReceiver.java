/*
 * Reacts to package install and removal broadcasts, but only for packages recorded under
 * "myapp_type" in the app database. An install looks up that package's launcher entry, stores it
 * under "installApp" and reloads the activity's app list. A removal deletes the "installApp" row
 * and reloads. Broadcasts for any other package are only logged.
 */
package com.zenbenor.appmarket.business.init.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.util.Log;

import com.zenbenor.appmarket.AppMarketApplication;
import com.zenbenor.icon.bean.InstalledAppInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class PackageChangeReceiver extends BroadcastReceiver {
    final MyIconActivity activity;

    PackageChangeReceiver(MyIconActivity activity) {
        this.activity = activity;
    }
     @Override
     public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // For package broadcasts the data URI has the form "package:<name>", so the
        // scheme-specific part is the package name itself.
        String packageName = intent.getData().getEncodedSchemeSpecificPart();
        if (AppMarketApplication.dbHelper.hasApp("myapp_type", packageName)){
            if (action.equals(Intent.ACTION_PACKAGE_ADDED)){
                Log.e("AppInfoReceiver", "ACTION="+action+"   packageName="+packageName);
                Intent intentAdd = new Intent(Intent.ACTION_MAIN, null);
                intentAdd.addCategory(Intent.CATEGORY_LAUNCHER);
                List<ResolveInfo> apps = activity.getPackageManager().queryIntentActivities(intentAdd, 0);
                // The list is sorted by display label before the loop. When a package has several
                // launcher activities, the one whose label sorts first is the one kept.
                Collections.sort(apps, new ResolveInfo.DisplayNameComparator(activity.getPackageManager()));
                List<InstalledAppInfo> tempAppInfos = new ArrayList<>();
                for (ResolveInfo appRes : apps) {
                    ActivityInfo appInfo = appRes.activityInfo;
                    if (appInfo.applicationInfo.packageName.equals(packageName)) {
                        InstalledAppInfo installedAppInfo = new InstalledAppInfo();
                        installedAppInfo.setIcon(appInfo.loadIcon(activity.getPackageManager()));
                        installedAppInfo.setAppName(appInfo.loadLabel(activity.getPackageManager()).toString());
                        installedAppInfo.setPackageName(appInfo.applicationInfo.packageName);
                        installedAppInfo.setClassName(appInfo.name);
                        tempAppInfos.add(installedAppInfo);
                        // Only one entry per package is taken. If the package has no launcher
                        // activity, the saved list is empty.
                        break;
                    }
                }
                AppMarketApplication.dbHelper.saveApps((ArrayList<InstalledAppInfo>) tempAppInfos, "installApp");
                tempAppInfos.clear();
                activity.loadMyApps();
            }
            if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
                // A failed delete is only printed, so the app list is still reloaded afterwards.
                try {
                    AppMarketApplication.dbHelper.deleteApp("installApp", packageName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                activity.loadMyApps();
                Log.e("AppInfoReceiver","ACTION="+action+"   packageName="+packageName);
            }
        }else{
            Log.e("AppInfoReceiver", "packageName="+packageName+" is not a Recommend App");
        }
    }
}
