/*
 * Classifies the currently active connection as WIFI, NET, WAP or NONE by asking
 * ConnectivityManager on each call, with no result kept between calls.
 */
package com.zenbenor.icon.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkMonitor{
	public enum NetworkType{ NONE,WIFI, WAP, NET };
	public NetworkInfo.State networkState = null;
	public NetworkInfo.State previousNetworkState = null;
	private Context context;

	public NetworkMonitor(Context context){
		this.context = context;
	}

	public NetworkType getNetworkType() {
		NetworkType nt = NetworkType.NONE;
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
	      NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
	      
	      // No active network, or one that is neither mobile nor Wi-Fi, leaves NONE.
	      if (activeNetInfo != null)
	      {
	    	//判断具体的网络类型
	          int netType = activeNetInfo.getType();
	         
	          
	          if (netType== ConnectivityManager.TYPE_MOBILE) 
	          {
	              String extraInfo = activeNetInfo.getExtraInfo();
	              // A mobile connection is NET only when its extra info equals cmnet, ignoring
	              // case; null or any other value gives WAP.
	              if (extraInfo != null && extraInfo.toLowerCase().equals("cmnet")) 
	              {
	            	  nt = NetworkType.NET;
	              }
	              //处理wap接入方式
	              else 
	              {
	            	  nt = NetworkType.WAP;
	              }
	          }
	          else if (netType== ConnectivityManager.TYPE_WIFI) 
	          {
	        	  nt = NetworkType.WIFI;//处理wifi接入方式
	     	  }
       }
     return nt;
}

}
