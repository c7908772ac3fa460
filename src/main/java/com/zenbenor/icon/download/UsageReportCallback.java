/*
 * Asynchronous result handler for UsageReporter's POST. A success stores the body in the
 * reporter's response field, while a failure is only logged, leaving response as postUsageInfo
 * reset it.
 */
package com.zenbenor.icon.download;

import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

 class UsageReportCallback extends RequestCallBack<String>{

	final UsageReporter owner;

	UsageReportCallback(UsageReporter usageReporter) {
		super();
		owner = usageReporter;
	}

	@Override
	public void onFailure(HttpException error, String message) {
		Log.e(UsageReporter.TAG, "feedback failure");
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		owner.response=responseInfo.result;
		Log.e(UsageReporter.TAG, "feedback success="+owner.response);
	}
	 
 }
