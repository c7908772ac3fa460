/*
 * Reacts to package broadcasts. It takes the package name from the intent data. On a fresh
 * install, meaning not a replacement, it looks the package up in the app database and, when the id
 * is non-negative, sends feedback "1" and then "2" with that id. On removal it deletes the package
 * from the installApp table.
 */
package com.zenbenor.icon.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.zenbenor.appmarket.AppMarketApplication;

public class PackageInfoReceiver extends BroadcastReceiver {

	public PackageInfoReceiver() {
	    
	}

	@Override
	public void onReceive(Context context, Intent intent) { 
		
		String intentAction = intent.getAction();
		// Uses the scheme-specific part of the data URI. If that is empty, it falls back to the
		// whole data string with "package:" removed.
		String packageName = intent.getData().getSchemeSpecificPart();
		if(TextUtils.isEmpty(packageName)) {
			packageName = intent.getDataString();
			if(packageName != null) {
				packageName = packageName.replaceAll("package:", "");
			}
		}
		Bundle extras = intent.getExtras();
		boolean isupdate = false;
		// When there are no extras, the call throws. The exception is caught and isupdate stays
		// false.
		try{
			isupdate = extras.getBoolean(Intent.EXTRA_REPLACING);
		}catch (Exception e) {
						 
		}
		
		Log.e("PackageInfoReceiver", "ACTION="+intentAction );

	if (!isupdate && Intent.ACTION_PACKAGE_ADDED.equals(intentAction)) {
			if (null != packageName && !packageName.isEmpty()) {
				int appId = AppMarketApplication.dbHelper.getAppId(packageName);
				if (appId >= 0) { 
					AppMarketApplication.getInstance().sendFeedback("1",
							String.valueOf(appId), packageName);
				                                                    
					AppMarketApplication.getInstance().sendFeedback("2",
							String.valueOf(appId), packageName);
				                                                       
					Log.e("PackageInfoReceiver","ACTION_PACKAGE_ADDED packageName="+packageName+"  appid="+appId);
				}
			}
		}
		
		else if(!intentAction.equals(Intent.ACTION_PACKAGE_REPLACED)
				&& intentAction.equals(Intent.ACTION_PACKAGE_REMOVED)){
			 
			// This branch checks only the action, not isupdate, so a removal that is part of a
			// replacement also deletes the row.
			try{
				AppMarketApplication.dbHelper.deleteApp("installApp",packageName);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		 
	}

}
