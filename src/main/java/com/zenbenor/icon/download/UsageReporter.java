/*
 * Collects per-app usage counts from the local database, wraps them with device identifiers into
 * an encoded JSON string, and posts that string through a shared xUtils HttpUtils client. Callers
 * pass the output of getUsageInfoParam to postUsageInfo. The server reply arrives later in
 * response through UsageReportCallback, and parseResponseMsg extracts its msg field.
 */
package com.zenbenor.icon.download;

import android.content.Context;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zenbenor.icon.bean.UsageInfo;
import com.zenbenor.icon.db.DatabaseHelper;
import com.zenbenor.icon.util.DeviceInfo;
import com.zenbenor.icon.util.ParamEncoder;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UsageReporter  {
	 static final  String TAG = UsageReporter.class.getSimpleName();
    private static UsageReporter instance;
    final HttpUtils httpClient= new HttpUtils();
    private RequestParams params;
    String response=null;
    private UsageReporter() {
    }

    /**
     * Lazily creates one shared instance; the context argument is not used.
     */
    public static UsageReporter getInstance(Context context) {
        if (instance==null)
        	instance=new UsageReporter();
        return instance;
    }
	/**
	 * Returns an empty string if building or encoding throws; the error is only logged.
	 */
	public String getUsageInfoParam(Context context) {
		JSONObject json = new JSONObject();
		String jsonStr="";
		try {
			json.accumulate("CustomID", DeviceInfo.getCustomId());
			json.accumulate("AndroidID", DeviceInfo.getAndroidId());
			json.accumulate("UsageInfo", buildUsageInfo(context));
			Log.e(TAG, "getUsageInfoParam UsageInfo=:"+json.get("UsageInfo"));
			jsonStr= ParamEncoder.encode(json.toString());
			
		} catch (Exception e) {
			Log.e(TAG, "---getPkgInfoParam--ERR:" + e.getMessage(), e);
		}
		return jsonStr;
	
	}
	/**
	 * Example: rows com.a with count 3 and com.b with count 5 give "com.a#3,com.b#5"; an empty
	 * list gives "".
	 */
	public String buildUsageInfo(Context context){
		
		String appUsageInfo = new String();
		
		List<UsageInfo> list = DatabaseHelper.getInstance(context).getUsageInfoList("usageInfo");
		Log.e(TAG, "appUsageInfo size="+list.size());
		for(int i=0;i<list.size();i++){
			if(i<list.size()-1)
			appUsageInfo+=list.get(i).getPackageName()+"#"+list.get(i).getCount()+",";
			else
				appUsageInfo+=list.get(i).getPackageName()+"#"+list.get(i).getCount();
		}
			
		
		return appUsageInfo;
		
	}
    /**
     * Returns response as it stands once send returns; because response is first set to null, a
     * reply still in flight yields null.
     */
    public String postUsageInfo(String postJson) {
        	response=null;
        	params=new RequestParams();
            params.addBodyParameter("format","json");
            params.addBodyParameter("usageInfo", postJson);
            Log.e(TAG, "postJson length="+postJson.length());
            httpClient.send(HttpRequest.HttpMethod.POST, "https://api.example:10020/kxw_server/api/web/launch/usageInfof", params, new UsageReportCallback(this));
            // the reply comes later: UsageReportCallback sets it in response
            return response;
    }
    /**
     * Returns null for null input, invalid JSON or a missing msg key, since getString throws
     * JSONException when the key is absent.
     */
    public String parseResponseMsg(String json){
    	String msg=null;
		try {
			if (json != null)
				msg = new JSONObject(json).getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return msg;
    }
}
