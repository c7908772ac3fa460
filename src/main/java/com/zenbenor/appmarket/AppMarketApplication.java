package com.zenbenor.appmarket;

import android.app.Application;
import android.util.Log;

import com.a.a.a_2;
import com.a.a.b.b;
import com.a.a.c.b.c_2;
import com.a.a.c.d;
import com.a.a.c.e;
import com.zenbenor.icon.db.DatabaseHelper;
import com.zenbenor.icon.download.UsageReporter;
import com.zenbenor.icon.util.DeviceInfo;
import com.zenbenor.icon.util.NetworkMonitor;

public class AppMarketApplication extends Application {
	private static AppMarketApplication instance;
	public static DatabaseHelper dbHelper;
	public NetworkMonitor connectionMonitor;
	private final a_2 httpClient = new a_2();

	public static AppMarketApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		connectionMonitor = new NetworkMonitor(this);
		dbHelper = DatabaseHelper.getInstance(this);
		UsageReporter reporter = UsageReporter.getInstance(this);
		reporter.postUsageInfo(reporter.getUsageInfoParam(this));
	}

	public void sendFeedback(String type, String appId, String packageName) {
		d params = new d();
		params.a("format", "json");
		params.a("type", type);
		params.a("appId", appId);
		params.a("packageName", packageName);
		params.a("customID", DeviceInfo.getCustomId());
		params.a("androidID", DeviceInfo.getAndroidId());
		httpClient.a(c_2.a.POST, "https://api.example:10020/server/api/web/custom/feedback", params, new com.a.a.c.a.d<String>() {
			@Override
			public void a(e<String> responseInfo) {
				Log.e("feedback", "type=" + type + " appId=" + appId + " response=" + responseInfo.a);
			}

			@Override
			public void a(b error, String message) {
				Log.e("feedback", "type=" + type + " appId=" + appId + " failure=" + message);
			}
		});
	}
}
