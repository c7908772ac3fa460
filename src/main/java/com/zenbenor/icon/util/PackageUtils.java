package com.zenbenor.icon.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;
import java.util.List;

public class PackageUtils {

	/**
	 * 要判断安装的apk是否已经安装了
	 */
	public static boolean isApkNotInstalled(String apkFile, Context ctx) {
		PackageManager pm = ctx.getPackageManager(); 
		PackageInfo pi = pm.getPackageArchiveInfo( apkFile, 
				PackageManager.GET_ACTIVITIES ); 
		if (pi == null) { // an archive that can't be read isn't installed; the installer reports it
			return true;
		}
		int versionCode = pi.versionCode;
		boolean absent = isPackageAbsent(pm, pi.packageName, versionCode);
		return absent;
	}
	private static boolean isPackageAbsent(PackageManager packageMgr, String apkPkgName, int versionCode) {

		//获取所有已经安装程序的包信息 
		List<PackageInfo> appList = packageMgr.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);

		//loop over all the installed packages to see if current package exists in the phone
		for(PackageInfo info : appList){ 
			String pkgName = info.packageName;
			int sysVerCode = info.versionCode;
			if(apkPkgName.equals(pkgName)){
				// All three branches return false, so any match counts as installed whatever the
				// version code.
				if(versionCode == sysVerCode){
					//a matching package with the same version code is installed
					return false;
				}else if(versionCode > sysVerCode){
					//a matching package with a lower version code is installed
					return false;
				}else if(versionCode < sysVerCode){
					//a matching package with a higher version code is installed
					return false;
				}
			}
		}

		return true;
	}

	public static boolean installApk(String url, Context ctx){
		boolean ret = true;

		if(url==null){
			return false;
		}

		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK is required when ctx is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		// url is a local file path. The MIME type routes the intent to the system package
		// installer.
		intent.setDataAndType(Uri.fromFile(new File(url)), "application/vnd.android.package-archive");
		ctx.startActivity(intent);

		// Returns true once the intent is started; it does not report whether installation
		// succeeded.
		return ret;
	}
	/**
	 * 检测程序是否安装
	 * 
	 * @param packageName 包名
	 */
	public static boolean isAppInstalled(String packageName, Context context) {
		if (packageName == null) {
			return false;
		}

		PackageInfo packageInfo;
		try {
			// An unknown package throws NameNotFoundException, which is treated as not installed.
			packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			packageInfo = null;
		}
		if (packageInfo == null) {
			System.out.println("没有安装");
			return false;
		} else {
			System.out.println("已经安装");
			return true;
		}
	}
}
