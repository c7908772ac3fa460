package com.zenbenor.icon.adapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.zenbenor.appmarket.AppMarketApplication;
import com.zenbenor.icon.R;
import com.zenbenor.icon.bean.IconPo;
import com.zenbenor.icon.bean.InstalledAppInfo;
import com.zenbenor.icon.download.DownloadService;
import com.zenbenor.icon.download.DownloadTask;
import com.zenbenor.icon.exception.ApkDownloadException;
import com.zenbenor.icon.exception.ApkInstallException;
import com.zenbenor.icon.exception.ApkParseException;
import com.zenbenor.icon.util.ToastUtils;
import com.zenbenor.service.HideMyAppService;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseIconAdapter extends BaseListAdapter<Object> implements DownloadTask.DownloadListener {
	private List<IconViewHolder> holders;
	private boolean loadFlag = false;
	
	public BaseIconAdapter() {
		super();
		holders = new ArrayList<IconViewHolder>(16);
	}

	@Override
	public boolean onError(DownloadTask downloadTask, IconPo iconPo, Exception ex) {
		String toastString;
		if (ex instanceof ApkDownloadException){
			toastString = getActivity().getResources().getString(R.string.sdcard_nospace);
		}else if(ex instanceof ApkInstallException){
			toastString = getActivity().getResources().getString(R.string.sdcard_noexit);
		}else if(ex instanceof ApkParseException){
			toastString = getActivity().getResources().getString(R.string.net_disable);
		}else{
			toastString = String.format( getActivity().getResources().getString(R.string.down_err_msg2), iconPo ==null? "" : iconPo.getAppName());
		}
		ToastUtils.showCustomToast(toastString);
		return true;
	}

	@Override
	public boolean onStateChanged(DownloadTask downloadTask, IconPo iconPo, int state) {
		int i = 0;
		for (IconViewHolder holder : holders) {
			if (holder.appInfo.getAppId() != iconPo.getAppId()) {
				i++;
				continue;
			}
			holder.updateState(iconPo, downloadTask);
			if (i != 0) {
				break;
			}
		}
		return false;
	}

	@Override
	public boolean onProgress(DownloadTask downloadTask, IconPo iconPo, int fileLength, int len) {
		int i = 0;
		for (IconViewHolder holder : holders) {
			if (holder.appInfo.getAppId() != iconPo.getAppId()) {
				i++;
				continue;
			}
			holder.updateProgress(fileLength, len);
			if (i != 0) {
				break;
			}
		}
		return false;
	}

	protected View createView(Context context) {
		return null;
	}

	protected void bindView(int i, IconPo iconPo, IconViewHolder holder) {
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		IconPo iconPo = (IconPo) getItem(i);
		IconViewHolder holder;
		View old = view;
		if (old == null) {
			old = createView(getActivity());
			holder = (IconViewHolder) old.getTag();
			holders.add(holder);
		} else {
			holder = (IconViewHolder) old.getTag();
		}
		holder.appInfo = iconPo;
		if (iconPo != null) {
			bindView(i, iconPo, holder);
			DownloadService downloadService = DownloadService.getInstance();
			if (downloadService != null) {
				DownloadTask downloadTask = downloadService.getTask(iconPo.getAppId());
				if (downloadTask != null) {
					if (!downloadTask.hasListener(this)) {
						downloadTask.setListener(this);
					}
					holder.updateState(downloadTask.getIconPo(), downloadTask);
				} else {
					holder.updateState(iconPo, null);
				}
			}
		}
		return old;
	}

	private List<InstalledAppInfo> installedApps ;
	public void launchApp(IconPo iconPo,String locationString) {
		PackageManager mgr = getActivity().getPackageManager();
		if (iconPo != null) {
			String clsName = null;
			String pkgName = iconPo.getPackageName();
			
			installedApps = AppMarketApplication.dbHelper.queryAll("installApp");
			if (installedApps != null && installedApps.size() > 0) {
				for (int i = 0; i < installedApps.size(); i++) {
					if (pkgName.equals(installedApps.get(i).getPackageName())) {
						pkgName = installedApps.get(i).getPackageName();
						clsName = installedApps.get(i).getClassName();
						if (pkgName != null || clsName != null) {
							try {
								ComponentName cn = new ComponentName(pkgName,
										clsName);
								int componentEnabledSetting = mgr.getComponentEnabledSetting(cn);
								// re-enable a component the app has hidden
								if (componentEnabledSetting != PackageManager.COMPONENT_ENABLED_STATE_DEFAULT
										&& componentEnabledSetting != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
									mgr.setComponentEnabledSetting(cn, 
											PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
											PackageManager.DONT_KILL_APP);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						Intent openHideAppIntent = null;
						Intent hideAppService = new Intent(getActivity(), HideMyAppService.class);
						if(hideAppService!=null){
							openHideAppIntent = hideAppService;
							openHideAppIntent.putExtra("packageName", pkgName);
							openHideAppIntent.putExtra("className", clsName);
						}
						if(openHideAppIntent != null){
							getActivity().startService(hideAppService);
						}
					}
				}
			}

			Intent intent = mgr.getLaunchIntentForPackage(pkgName);

			try {
				getActivity().startActivity(intent);
			} catch (Exception e) {
				openStore("https://play.google.com/store/apps/details?id="+ pkgName, false);
			}
		}
	}
	private void openStore(String url, boolean packageOpened) {
		  boolean hasStoreApp = false;
		try {
			getActivity().getPackageManager().getApplicationInfo("com.android.vending", 0);
			hasStoreApp = true;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		try {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			if (hasStoreApp && !packageOpened) {
				intent.setPackage("com.android.vending");
			}
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getActivity().startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	 
}
