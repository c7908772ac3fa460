package com.zenbenor.icon.download;

import android.util.Log;

 class UsageReportCallback extends com.a.a.c.a.d<String>{

	final UsageReporter owner;

	UsageReportCallback(UsageReporter usageReporter) {
		super();
		owner = usageReporter;
	}

	@Override
	public void a(com.a.a.b.b httpexception, String s) {
		Log.e(UsageReporter.TAG, "feedback failure");
	}

	@Override
	public void a(com.a.a.c.e<String> responseinfo) {
		owner.response=responseinfo.a;
		Log.e(UsageReporter.TAG, "feedback success="+owner.response);
	}
	 
 }
