/*
 * Process-wide setup: on start it makes itself reachable through getInstance, creates the network
 * monitor and the shared database helper that other classes read through these fields, then posts
 * the usage report. It also sends feedback as form posts whose outcome is only written to the log.
 */
package com.zenbenor.appmarket;

import android.app.Application;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zenbenor.icon.db.DatabaseHelper;
import com.zenbenor.icon.download.UsageReporter;
import com.zenbenor.icon.util.DeviceInfo;
import com.zenbenor.icon.util.NetworkMonitor;

public class AppMarketApplication extends Application {
	/**
	 * Assigned in onCreate, so getInstance returns null to any code that runs before the
	 * application object has been created.
	 */
	private static AppMarketApplication instance;
	public static DatabaseHelper dbHelper;
	public NetworkMonitor connectionMonitor;
	private final HttpUtils httpClient = new HttpUtils();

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

	/**
	 * Sends the three given values plus the device's custom id and Android id as form fields. The
	 * call returns at once and the answer only reaches the log, so callers get no success or
	 * failure signal.
	 */
	public void sendFeedback(String type, String appId, String packageName) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("format", "json");
		params.addBodyParameter("type", type);
		params.addBodyParameter("appId", appId);
		params.addBodyParameter("packageName", packageName);
		params.addBodyParameter("customID", DeviceInfo.getCustomId());
		params.addBodyParameter("androidID", DeviceInfo.getAndroidId());
		httpClient.send(HttpRequest.HttpMethod.POST, "https://api.example:10020/server/api/web/custom/feedback", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("feedback", "type=" + type + " appId=" + appId + " response=" + responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String message) {
				Log.e("feedback", "type=" + type + " appId=" + appId + " failure=" + message);
			}
		});
	}
}
