/*
 * Base for grid screens that fetch their data with a form-encoded POST. loadData starts a new
 * thread with a RequestRunnable. sendRequest builds the device and app parameters, sends them, and
 * hands the body, a non-200 status or an exception to runnables posted on the handler.
 * handleResponse lets the subclass parse the JSON into a count and advances paging, while
 * onRequestError clears the busy flag.
 */
package com.zenbenor.icon;

import android.os.Handler;
import android.util.Log;

import com.zenbenor.appmarket.AppMarketApplication;
import com.zenbenor.icon.util.DeviceInfo;
import com.zenbenor.icon.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public abstract class BaseGridViewActivity extends BaseActivity {
    /**
     * The handler is created when the activity is constructed, so posted runnables run on that
     * thread's looper rather than on the request thread.
     */
    protected Handler handler = new Handler();
    /**
     * loadData checks this flag; handleResponse and onRequestError reset it to false.
     */
    boolean isLoading = false;
    public final int pageSize = 100;
    private int page = 1;
    private boolean pageFull = false;
    String tag = BaseGridViewActivity.class.getSimpleName();

    protected abstract void initData();

    protected abstract void refreshView();

    protected abstract void initView();

    public int getPageSize() {
        return pageSize;
    }

    protected abstract int parseResponse(String json);

    public void loadData() {
        if (isLoading) {
            log.d("net is busy");
        } else {
            //刷新数据
            Thread thread = new Thread(new RequestRunnable(this));
            thread.start();
        }
    }

    protected String getServerUrl() {
        return "https://api.example:10020/server/api/web/custom/launch";
    }

    private List<NameValuePair> buildPostParams() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("format", "json"));
        params.add(new BasicNameValuePair("mac", DeviceInfo.getMacAddress()));//mac地址
        params.add(new BasicNameValuePair("imei", DeviceInfo.getDeviceId()));//设备码
        params.add(new BasicNameValuePair("imsi", DeviceInfo.getSubscriberId()));//sim码
        params.add(new BasicNameValuePair("androidID", DeviceInfo.getAndroidId()));//androidid
        params.add(new BasicNameValuePair("studioVersion", DeviceInfo.getVersionName()));//工作室软件版本
        params.add(new BasicNameValuePair("systemVersion", DeviceInfo.getOsVersion()));//当前系统版本
        params.add(new BasicNameValuePair("brand", DeviceInfo.getBrand()));//品牌
        params.add(new BasicNameValuePair("model", DeviceInfo.getModel()));//机型
        // The resolution is sent as width*height from the static values BaseActivity last
        // recorded, for example "1080*1920".
        params.add(new BasicNameValuePair("src",String.format("%d*%d", screenWidth, screenHeight)));//分辨率
        // The network type is sent as its enum ordinal, so reordering NetworkType changes the
        // values sent.
        params.add(new BasicNameValuePair("netType", String.valueOf(AppMarketApplication.getInstance().connectionMonitor.getNetworkType().ordinal())));
        params.add(new BasicNameValuePair("customID", DeviceInfo.getCustomId()));
        params.add(new BasicNameValuePair("installLocate", DeviceInfo.getApkSourceDir()));
        params.add(new BasicNameValuePair("allAppId", String.valueOf(AppMarketApplication.dbHelper.getAllAppIds("myapp_type"))));
        Log.e(tag,"getPostBaseEntity params ="+params.size());
        return params;
    }

    void sendRequest() {
        String requestUrl = getServerUrl();
        // A new client is made for each request, and its connection manager is shut down in
        // finally whether the request succeeds, fails or throws.
        HttpClient client = new DefaultHttpClient();
        try {
            // The parameters are URL-encoded as UTF-8 form fields.
            UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(buildPostParams(), "UTF-8");
            HttpPost post = new HttpPost(requestUrl);
            post.setEntity(formEntity);
            HttpResponse response = client.execute(post);
            // Only status 200 yields a body. Any other status posts NullErrorRunnable without
            // reading the body.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String result = EntityUtils.toString(response.getEntity(), "UTF-8");
                Log.e(tag, "json data==" + result);
                handler.post(new ResponseRunnable(this, result));
            } else {
                handler.post(new NullErrorRunnable(this));
            }
        } catch (Exception e) {
            handler.post(new ErrorRunnable(this, e));
        } finally {
            client.getConnectionManager().shutdown();
        }
    }

    protected int handleResponse(String json) {
        isLoading = false;
        int count = parseResponse(json);
        // A count of pageSize or more marks the page full. With a count of 100, pageFull becomes
        // true, page goes up by one and the flag is reset at once.
        if (!pageFull && count > 0) {
            pageFull = count >= pageSize;
        }
        if (pageFull) {
            page++;
            pageFull = false;
        }
        // A count from 0 to 99 shows the loading_noload toast, while negative counts show nothing.
        if(count >= 0 && count < pageSize)
            ToastUtils.showCustomToast( R.string.loading_noload);
        return count;
    }

    protected void onRequestError(Exception e) {
        Log.d("aa", "request data error..."+(e == null ? null : e.getMessage()));
        isLoading = false;
    }
}
