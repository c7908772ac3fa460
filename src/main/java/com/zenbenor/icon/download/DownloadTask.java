/*
 * Downloads one app package described by an IconPo to external storage on a background thread,
 * resuming from a partial .tmp file, checking its MD5 and then moving to installation. start
 * spawns a DownloadThread, which calls prepare to find the paths and the bytes already written,
 * fetchFile and writeToFile to stream the body, and onDownloadComplete to reach the install step.
 * pause clears the shared downloading flag that those loops poll. State changes, progress and
 * errors are posted to an EventHandler, which passes them to the listeners on the handler's
 * thread, and each thread exit calls DownloadService's wakeScheduler.
 */
package com.zenbenor.icon.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenbenor.appmarket.AppMarketApplication;
import com.zenbenor.icon.R;
import com.zenbenor.icon.bean.IconPo;
import com.zenbenor.icon.exception.ApkDownloadException;
import com.zenbenor.icon.exception.ApkInstallException;
import com.zenbenor.icon.exception.ApkParseException;
import com.zenbenor.icon.util.FileUtils;
import com.zenbenor.icon.util.Md5Utils;
import com.zenbenor.icon.util.NetworkMonitor;
import com.zenbenor.icon.util.PackageUtils;
import com.zenbenor.icon.util.RemoteFileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

public class DownloadTask {
	/**
	 * The context that onDownloadComplete passes to install, so it must be an Activity whenever
	 * the missing-file dialog can appear.
	 */
	private Context context;
	/**
	 * Acts only when the state is 40, the value onDownloadComplete sets. A missing apk shows a
	 * retry or cancel dialog on the parent activity if there is one. An apk that PackageUtils
	 * reports as already installed moves the state to 50 without installing, and otherwise the
	 * installer is launched and the state becomes 45.
	 */
	public void install(Context context){

		if(iconPo == null){
			return;
		}
		if(iconPo.getState() != 40) {
			return;
		}else if(!FileUtils.fileExists(apkPath)){
			Activity activity = (Activity)context;
			Activity target = activity.getParent() != null ? activity.getParent() : activity;
			AlertDialog.Builder builder = new AlertDialog.Builder(target);
			builder.setTitle(R.string.down_err);
			builder.setMessage(R.string.apk_noexist);
			builder.setPositiveButton(R.string.ok, new RetryClickListener(this));
			builder.setNegativeButton(R.string.cancel, new CancelClickListener(this));
			AlertDialog alert = builder.create();
			alert.show();
			return;
		}else if(!PackageUtils.isApkNotInstalled(apkPath,context)){
			setState(50);
			return ;
		}else {
			PackageUtils.installApk(apkPath,context);
			setState(45);
		}
	}

	/**
	 * Built with Handler's no-argument constructor during field initialisation, so it runs on the
	 * Looper of the thread that constructed this task, and that thread needs a Looper. what 0 is a
	 * state change, 1 is progress and 2 is an error; listeners are called in list order, and the
	 * first one to return true hides the event from the rest.
	 */
	private class EventHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				IconPo task = (IconPo) msg.obj;
				for(DownloadListener listener : activeListeners) {
					if(listener.onStateChanged(DownloadTask.this, task, msg.arg1))
						break;
				}
				break;
			case 1:
				for(DownloadListener listener : activeListeners) {
					if(listener.onProgress(DownloadTask.this, (IconPo) msg.obj, msg.arg1, msg.arg2))
						break;
				}
				break;
			case 2:
				for(DownloadListener listener : activeListeners) {
					TaskError te = (TaskError)msg.obj;
					if(listener.onError(DownloadTask.this, te.task, te.error))
						break;
				}
				break;
			}
		}
	}
	private EventHandler handler = new EventHandler();
	private IconPo iconPo = null;
	private String apkPath = ""; //下载文件完整路径
	/**
	 * Set by prepare to apkPath plus ".tmp"; bytes are appended here and renamed to apkPath only
	 * after the MD5 matches.
	 */
	private String tempPath = ""; //下载文件的临时路径

	/**
	 * Each callback returns true to consume the event so that later listeners are skipped;
	 * onProgress receives the total and then the downloaded byte count.
	 */
	public interface DownloadListener {
		boolean onError(DownloadTask task, IconPo iconPo, Exception e);
		boolean onProgress(DownloadTask task, IconPo iconPo, int totalSize, int downloadedSize);
		boolean onStateChanged(DownloadTask task, IconPo iconPo, int state);
	}

	/**
	 * activeListeners receives events; setListener rebuilds it as baseListeners followed by at
	 * most one extra listener.
	 */
	private List<DownloadListener> activeListeners = new LinkedList<DownloadListener>();
	private List<DownloadListener> baseListeners = new LinkedList<DownloadListener>();

	/**
	 * Pairs the IconPo with the exception because a Message carries only one obj.
	 */
	private class TaskError {
		public IconPo task;
		public Exception error;
		public TaskError(IconPo t, Exception e) {
			task = t;
			error = e;
		}
	}

	/**
	 * retried belongs to this thread object, so a failed MD5 check triggers at most one fresh
	 * attempt per start.
	 */
	class DownloadThread extends Thread {
		private boolean retried = false;
		@Override
		public void run() {
			running = true;
			// Later exits overwrite the state only while it is still 20, so a 35 set by fetchFile
			// when there is no network survives.
			setState(20);

			try {
				prepare(iconPo);
				long totalSize = 0;
				// A recorded size above 1024 bytes is trusted; anything smaller is asked from the
				// server through RemoteFileUtils and stored back on the IconPo.
				if(iconPo.getSize() > 1024) {
					totalSize = iconPo.getSize();
				} else {
					totalSize = RemoteFileUtils.getRemoteFileSize(iconPo
							.getDownloadUrl());
					iconPo.setSize(totalSize);
				}
				if(totalSize > FileUtils.getAvailableSize()) {
					throw new ApkDownloadException("space notenough..");
				}
			}catch (Exception e) {
				sendError(e);
				if(iconPo.getState() == 20) {
					setState(35);
				}
				running = false;
				DownloadService.getInstance().wakeScheduler();
				return;
			}

			//1. 文件已存在则不下载
			if(FileUtils.fileExists(apkPath)) {
				// A finished apk from an earlier run is reused only if its MD5 matches; otherwise
				// both the apk and the temp file are deleted before downloading.
				if(verifyMd5(apkPath)) {
					// totalSize here is the DownloadTask field set by prepare, because the local
					// declared inside the try block is out of scope.
					downloadedSize = totalSize;
					onDownloadComplete();
					running = false;
					DownloadService.getInstance().wakeScheduler();
					return;
				} else {
					deleteFiles();
				}
			}

			//2. 下载文件
			if(downloading) {
				boolean bWorkDone = fetchFile();
				Log.d("aa","bWorkDone="+bWorkDone+" m_strTmpFileName=="+tempPath);

				// totalSize is the field that fetchFile set to bytes on disk plus the content
				// length, so a paused or short read fails this check and keeps the temp file for
				// resuming.
				if(bWorkDone && totalSize > 0 && downloadedSize >= totalSize) {
					if(verifyMd5(tempPath)) {
						FileUtils.renameFile(tempPath, apkPath);
						onDownloadComplete();
						//应用下载完成-发送反馈
						reportStat();
						running = false;
						DownloadService.getInstance().wakeScheduler();
						return;
					} else {
						//MD5校验失败可删除文件-回到文件初始
						FileUtils.deleteFile(tempPath);
						if(downloading && !retried) { //尝试打开新的连接重新下载一次
							retried = true;
							// Calling run directly repeats prepare on this same thread, and with
							// the temp file deleted there is nothing left to resume from.
							run();
							return;
						}
					}
				}
			}
			// Reached on pause, on a fetch failure, or on an incomplete or unverified download.
			if(iconPo.getState() == 20) {
				setState(30);
			}
			running = false;
			DownloadService.getInstance().wakeScheduler();
		}
	}
	/**
	 * Builds <external storage>/kxw/apk/<name>.apk from the package name, or from the app name
	 * when the package name is empty, and creates a missing directory as world readable, writable
	 * and executable. Throws when storage is not mounted or when both names are empty.
	 */
	private String getFilePath(IconPo task) throws Exception {
		String savedir = null;
		
		if (FileUtils.isExternalStorageMounted()){
			savedir = Environment.getExternalStorageDirectory().getPath()+"/kxw/apk/";
		}else{
			throw new ApkInstallException("T card not exits");
		}
		File path = new File(savedir);
		if(!path.exists()) {
			path.mkdirs();
			path.setWritable(true, false);
			path.setReadable(true, false);
			path.setExecutable(true,false);
		}
		String name = task.getPackageName();
		if(name.equals("")) {
			name = task.getAppName();
		}
		if(name.equals("")) {
			throw new Exception(String.format("%s is null", name));
		}
		
		name = String.format("%s%s.apk", savedir, name);
		// A name such as "../apkx" resolves to .../kxw/apkx.apk; the trailing separator makes the
		// prefix check reject it, where a bare .../kxw/apk prefix would have matched.
		String baseDir = path.getCanonicalPath() + File.separator;
		if(!new File(name).getCanonicalPath().startsWith(baseDir)) {
			throw new Exception(String.format("%s is not a valid apk path", name));
		}
		return name;
	}
	/**
	 * Compares case-sensitively against the expected MD5 uppercased, so md5OfFile must return
	 * uppercase for a match.
	 */
	private boolean verifyMd5(String fileName) {
		return Md5Utils.md5OfFile(fileName).equals(iconPo.getMD5().toUpperCase());
	}
	/**
	 * No path is resolved here; apkPath and tempPath stay empty until prepare runs.
	 */
	public DownloadTask(IconPo iconPo, Context context) {
		this.iconPo = iconPo;
		this.context = context;
	}

	/**
	 * Resolves the paths first if prepare has not run; a prepare error is only reported, and
	 * deletion goes ahead with the paths as they are.
	 */
	private void deleteFiles() {
		if(apkPath.equals("")) {
			prepareQuietly(iconPo);
		}
		FileUtils.deleteFile(tempPath);
		FileUtils.deleteFile(apkPath);
	}

	/**
	 * Writes 10 onto the IconPo directly too, so the reset holds even when setState skips
	 * notification. No thread is started here; the method only wakes DownloadService's scheduler.
	 */
	public void retry() {
		iconPo.setState(10);
		setState(10);
		DownloadService.getInstance().wakeScheduler();
	}

	/**
	 * running is set before the thread starts, so a second call while a thread is alive, including
	 * one still winding down after pause, starts nothing.
	 */
	public void start() {
		if(!running) {
			running = true;
			downloading = true;
			DownloadThread t = new DownloadThread();
			t.start();
		}
	}

	/**
	 * The thread notices the cleared flag after its current 4096-byte chunk and then leaves
	 * through the end of run.
	 */
	public void pause() {
		downloading = false;
	}
	/**
	 * Opens one HTTP connection and sends a Range header when bytes are already on disk. Codes 200
	 * to 206 are streamed into the temp file and return true, while other codes return false with
	 * no error. Exceptions, including the no-network case that first sets 35, are reported through
	 * sendError.
	 */
	private boolean fetchFile() {
		NetworkMonitor.NetworkType networkType = AppMarketApplication.getInstance().connectionMonitor.getNetworkType();
		String download_url = iconPo.getDownloadUrl();
		HttpURLConnection conn = null;
		try {
			if(networkType == NetworkMonitor.NetworkType.NONE) {
				setState(35);
				throw new ApkParseException("net error");
			}
			URL downloadUrl = new URL(download_url);
			conn = (HttpURLConnection) downloadUrl.openConnection();

			conn.setConnectTimeout(15000);
			conn.setReadTimeout(20000);
			// resume after the bytes already on disk
			if(downloadedSize > 0) {
				conn.setRequestProperty("Range", String.format("bytes=%d-", downloadedSize));
			}

			conn.connect();
			int responseCode = conn.getResponseCode();
			if(downloading && responseCode >= HttpURLConnection.HTTP_OK && responseCode <= HttpURLConnection.HTTP_PARTIAL) {
				// Needed because writeToFile appends; keeping the old bytes ahead of a full body
				// would corrupt the file.
				if(responseCode != HttpURLConnection.HTTP_PARTIAL && downloadedSize > 0) { //the whole file came: start it anew
					FileUtils.deleteFile(tempPath);
					downloadedSize = 0;
				}
				// Example: with 3000 bytes on disk and a 206 reply carrying 7000 bytes, totalSize
				// becomes 10000.
				totalSize = downloadedSize + conn.getContentLength();
				InputStream is = conn.getInputStream();
				writeToFile(is);
				return true;
			}
		} catch(Exception e) {
			sendError(e);
		} finally {
			if(conn != null) {
				conn.disconnect();
			}
		}
		return false;
	}
	/**
	 * Appends in 4096-byte chunks, adding each chunk to downloadedSize and posting progress before
	 * calling FileUtils.sleep(10L). The loop stops at end of stream or once downloading is
	 * cleared, and both streams are closed even when a read or write throws.
	 */
	private void writeToFile(InputStream in) throws IOException {
		BufferedInputStream bis = new BufferedInputStream(in);
		BufferedOutputStream out = null;
		try {
			File saveFile = new File(tempPath);
			FileOutputStream fos = new FileOutputStream(saveFile, true);
			out = new BufferedOutputStream(fos);
			byte[] buffer = new byte[4096];
			int n = -1;
			while(downloading && (n = bis.read(buffer, 0, buffer.length))>0) {
				out.write(buffer, 0, n);
				downloadedSize += n;
				sendProgress(totalSize, downloadedSize);
				FileUtils.sleep(10L);
			}
		} finally {
			bis.close();
			if(out != null) {
				out.close();
			}
		}
	}
	/**
	 * Replaces rather than adds: afterwards activeListeners holds baseListeners plus l, or only
	 * baseListeners when l is null.
	 */
	public void setListener(DownloadListener l) {
		activeListeners.clear();
		activeListeners.addAll(baseListeners);
		if(l != null) {
			activeListeners.add(l);
		}
	}
	public boolean hasListener(DownloadListener listener) {
		return activeListeners.contains(listener);
	}
	/**
	 * Written by the download thread and read from other threads through the getters and flags.
	 */
	volatile private int totalSize = 0;
	volatile private int downloadedSize = 0;
	volatile private boolean downloading = false;
	volatile private boolean running = false;		//下载线程已开始，尚未结束（无论完成还是异常退出）
	/**
	 * When false, setState neither writes the IconPo state nor notifies the listeners.
	 */
	volatile private boolean notifyEnabled = true;
	public int getTotalSize() {
		return totalSize;
	}
	public int getDownloadedSize() {
		return downloadedSize;
	}
	/**
	 * The resume point is the length of an existing .tmp file; when there is none and the state is
	 * 40, 50 or 60, it is the length of the finished apk, and otherwise 0.
	 */
	private void prepare(IconPo task) throws Exception{
		totalSize = (int)task.getSize();
		downloadedSize = 0;
		apkPath = getFilePath(task);
		tempPath = apkPath + ".tmp";

		File tmpFile = new File(tempPath);
		if(tmpFile.exists()) {
			downloadedSize = (int)tmpFile.length();
		} else {
			int state = task.getState();
			if(state == 40 || state == 50 || state == 60) {
				File file = new File(apkPath);
				if(file.exists()) {
					downloadedSize = (int)file.length();
				}
			}
		}
	}
	/**
	 * Reports a prepare failure as an error event instead of throwing; apkPath and tempPath stay
	 * unchanged if getFilePath throws.
	 */
	private void prepareQuietly(IconPo task) {
		try {
			prepare(task);
		} catch (Exception e) {
			sendError(e);
		}
	}

	/**
	 * Sends the completion feedback with the app id and package name, and always returns false,
	 * which run ignores.
	 */
	private boolean reportStat() {
		String packageName = iconPo.getPackageName();
		int appid = iconPo.getAppId();
		AppMarketApplication.getInstance().sendFeedback("1", String.valueOf(appid), packageName);
		Log.e("Download","packageName="+packageName+"  appid="+appid);
		return false;
	}
	/**
	 * Runs on the download thread, so install is called from there with the stored context.
	 */
	private void onDownloadComplete() {
		setState(40);
		install(context);
	}
	/**
	 * Does nothing at all, not even the IconPo write, unless notifications are enabled or force is
	 * set; the new state travels as arg1 of a what-0 message.
	 */
	private void updateState(int newState, boolean force) {
		if(notifyEnabled || force) {
			iconPo.setState(newState);
			Message msg = handler.obtainMessage(0, newState, 0, iconPo);
			handler.sendMessage(msg);
		}
	}
	private void setState(int newState) {
		updateState(newState, false);
	}
	private void sendProgress(int total, int downloaded) {
		Message msg = handler.obtainMessage(1, total, downloaded, iconPo);
		handler.sendMessage(msg);
	}
	private void sendError(Exception e) {
		Message msg = handler.obtainMessage(2, 0, 0, new TaskError(iconPo, e));
		handler.sendMessage(msg);
	}
	public IconPo getIconPo() {
		return iconPo;
	}

}
