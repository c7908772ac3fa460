/*
 * Asks a server for a file's byte length from its Content-Length header, returning -1 when the URL
 * is null or empty, the length is unknown, or any I/O step fails.
 */
package com.zenbenor.icon.util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;

public class RemoteFileUtils {

	/**
	 * 获取远程文件的大小，单位为(byte)
	 */
	public static long getRemoteFileSize(String urlstring) {
		long nSize = -1;
		if (urlstring == null || urlstring.isEmpty()) {
			return nSize;
		}
		HttpURLConnection conn = null;
		try {
			URL url = new URL(urlstring);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(15 * 1000);
			conn.setReadTimeout(20 * 1000);
			// getContentLength opens the connection and gives -1 when the header is absent or too
			// large for an int.
			nSize = conn.getContentLength();
			if (nSize >= 0) {
			} else {
				throw new SocketTimeoutException("SocketTimeoutException!");
			}
		} catch (SocketTimeoutException e) {
		} catch (SocketException e) {			
		} catch (MalformedURLException e){
		} catch (FileNotFoundException e){
		} catch (IOException e){
		} finally {
			if (conn != null) conn.disconnect();
		}
		return nSize;
	}

}
