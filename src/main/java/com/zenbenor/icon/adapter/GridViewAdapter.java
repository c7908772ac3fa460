package com.zenbenor.icon.adapter;

import android.util.Log;

import com.zenbenor.appmarket.AppMarketApplication;
import com.zenbenor.icon.BaseGridViewActivity;
import com.zenbenor.icon.DebugLogger;
import com.zenbenor.icon.R;
import com.zenbenor.icon.bean.CustomApkBean;
import com.zenbenor.icon.bean.IconPo;
import com.zenbenor.icon.download.DownloadService;
import com.zenbenor.icon.download.DownloadTask;
import com.zenbenor.icon.util.PackageUtils;
import com.zenbenor.icon.util.PrefUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GridViewAdapter extends TypeItemAdapter {
	private static final DebugLogger log = new DebugLogger("GridViewAdapter");

	/**
	 * 添加图标
	 * 
	 * @param iconList
	 *            图标集合
	 */
	public void addIcons(List iconList) {
		if ((iconList == null) || iconList.size() <= 0) {
			return;
		}
		List list = getItems();
		for (int i = 0; i < iconList.size(); i++) {
			Object po = iconList.get(i);
			if (po != null) {
				IconPo iconPo = (IconPo) po;
				list.add(iconPo);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * A tap on an app: an installed one is launched; otherwise its download is paused while it
	 * runs, installed once downloaded, or else (re)queued.
	 */
	public void setIcon(IconPo iconPo, String type) {
		if (iconPo == null) {
			return;
		}
		if (PackageUtils.isAppInstalled(iconPo.getPackageName(), getActivity())) {
			launchApp(iconPo, type);
			return;
		}
		DownloadService service = DownloadService.getInstance();
		if (service == null) {
			return;
		}
		DownloadTask task = service.getTask(iconPo.getAppId());
		if (task == null) {
			task = new DownloadTask(iconPo, getActivity());
			task.setListener(this);
			service.addTask(task);
		}
		switch (task.getIconPo().getState()) {
		case 20:
			task.pause();
			break;
		case 40:
			task.install(getActivity());
			break;
		default:
			task.retry();
			break;
		}
	}

	/**
	 * load data from db
	 */
	public void loadFromDb() {
		clear();
		List list = getItems();
		final int size;
		{
			ArrayList items = AppMarketApplication.dbHelper.loadAll("myapp_type");
			int dbCount = 0;

			if ((items != null) && (!items.isEmpty())) {
				for (int i = 0; i < items.size(); i++) {
					list.add(items.get(i));
					dbCount++;
				}
			}
			size = dbCount;
		}
		BaseGridViewActivity activity = (BaseGridViewActivity) getActivity();
		int pages = size / activity.getPageSize() + ((size % activity.getPageSize() > 0) ? 1 : 0);
		
		notifyDataSetChanged();
		log.d("InitDataByDB");
	}

	/**
	 * Parses the server response into icons.
	 * 
	 * @return the number of parsed apps, or -1 when the server asks to clear them
	 */
	public int parseData(String jsonString) {
		int updated = 0;
		try{
			boolean isNotFirstInit = PrefUtils.getBoolean(getActivity(), "com.kxwicon.android.utils.APP_INIT");
			if(!isNotFirstInit){
				clear();
			}
			JSONObject jo = new JSONObject(jsonString);
			int state = jo.getInt("msg");
			Log.e("parseData", "state="+state);
			if (new JSONObject(jsonString).has("data")) {
				JSONObject data = new JSONObject(jsonString).getJSONObject("data");
				if (data == null)
					return 0;

				JSONArray array = data.getJSONArray("info");
				if (array == null || array.length() <= 0)
					return 0;

				// 下发更新
				List list = getItems();
				CustomApkBean bean = new CustomApkBean();
				for (int i = 0; i < array.length(); i++) {
					JSONObject jbean = (JSONObject) array.opt(i);
	
					final IconPo iconPo = new IconPo();
					iconPo.setAppId(jbean.getInt("apkId"));
					iconPo.setAppName(jbean.getString("apkName").trim());
					String apkUrl = jbean.getString("apkUrl");
					if(apkUrl!=null&&apkUrl.matches("https?://.*")){
						iconPo.setDownloadUrl(apkUrl);
					}else{
						iconPo.setDownloadUrl("https://tool.appserver.example:10020/app_server/"+apkUrl);
					}
					String apkIcon = jbean.getString("apkIcon");
					if(apkIcon!=null&&apkIcon.matches("https?://.*")){
						iconPo.setImageUrl(apkIcon);
					}else{
						iconPo.setImageUrl("https://tool.appserver.example:10020/app_server/"+apkIcon);
					}
					iconPo.setImgFromType(2);
					iconPo.setMD5(jbean.getString("apkMd5"));
					iconPo.setPackageName(jbean.getString("apkPackage").trim());
					iconPo.setResId(R.drawable.nopic);
					iconPo.setBigImage(jbean.optString("bigImage", ""));
					iconPo.setNotiCount(jbean.optInt("notiCount", 0));
					iconPo.setNotiInterval(jbean.optInt("notiInterval", 0));
					iconPo.setBannerImage(jbean.optString("bannerImage", ""));
					iconPo.setNoti_Des(jbean.optString("des"));
					iconPo.setSize(Long.parseLong(jbean.getString("apkSize")));
					// 保存到DB
					bean.setBean(iconPo);
					boolean exist = false;
					for (int j = 0; j < list.size(); j++) {
						IconPo item = (IconPo) list.get(j);
						if (iconPo.getMD5().equalsIgnoreCase(item.getMD5())) {
							exist = true;
							break;
						}
					}
					if (!exist) {
						list.add(iconPo);
					}
					updated += 1;
					
				}
				if (updated > 0 && bean != null && bean.getBeans() != null && bean.getBeans().size() > 0) {
					if (!isNotFirstInit) {
						Log.e("GridViewAdapter", "cleanDatabase");
						PrefUtils.setBoolean(getActivity(), "com.kxwicon.android.utils.APP_INIT", true);
					}
					AppMarketApplication.dbHelper.removeAll("myapp_type");
					AppMarketApplication.dbHelper.saveBeans(bean, "myapp_type");
				}
				return updated;
			} else {
				if(state == 2){
					AppMarketApplication.dbHelper.removeAll("myapp_type");
					return -1;
				}
			}
		}catch(Exception e){
			log.d("parse error..");
		}
		return updated;
	}
}
