/*
 * Loads drawables on a cached thread pool and passes the results to a listener on the main thread.
 * display shows a drawable from the memory cache at once, or sets a placeholder and calls load,
 * which submits a LoadTask. That task calls loadAndNotify, which tries the soft-reference cache
 * and then loadDrawable: first a file cache on external storage, then an HTTP download. The result
 * goes into the memory cache, and a SuccessTask or FailureTask is posted to the main looper. pause
 * and resume gate tasks that have not yet run through lock and running.
 */
package com.zenbenor.icon.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.zenbenor.icon.R;
import com.zenbenor.icon.util.Md5Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader
{
	public interface LoadCallback {
		void onLoaded(int id, Drawable drawable, Object object);
		void onFailed(int id, Object object);
	}
	public interface ImageTarget{
		boolean isCurrent(int id);
		ImageView getImageView();
	}

	/**
	 * Static, so all loaders share it, keyed by URL. Soft references can be cleared under memory
	 * pressure, so a key can be present while getCached returns null.
	 */
	private static HashMap<String, SoftReference<Drawable>> cache = new HashMap<String, SoftReference<Drawable>>();

	
	private ExecutorService executor;
	/**
	 * Monitor for running. A LoadTask waits on it while the loader is paused, and resume wakes
	 * every waiting task.
	 */
	byte[] lock = new byte[0];
	final Handler mainHandler = new Handler(Looper.getMainLooper());
	boolean running = true;
	private int maxRetries = 3;
	private int lowest = Integer.MIN_VALUE;
	private int highest = Integer.MAX_VALUE;
	private Context context = null;

	LoadCallback listener=null;
	
	public static ImageLoader create(Context context)
	{
		ImageLoader loader = new ImageLoader();
		loader.setContext(context);
		loader.setListener(new ImageViewCallback());
		return loader;
	}
	private ImageLoader()
	{
	}
	public void setListener(LoadCallback listener)
	{
		this.listener = listener;
	}
	
	private int setContext(Context context)
	{
		this.context = context;
		
		return 0;
	}

	public void pause()
	{
		synchronized (lock)
		{
			this.running = false;
		}
	}
	public void resume()
	{
		synchronized (lock)
		{
			this.running = true;
			this.lock.notifyAll();
		}
	}
	/**
	 * Creates the pool lazily on first use, re-checking inside the lock so concurrent first calls
	 * build only one pool.
	 */
	public ExecutorService getExecutor()
	{
		if (executor == null)
		{
			synchronized (ExecutorService.class)
			{
				if (executor == null)
				 executor =Executors.newCachedThreadPool();
			}
		}
		return executor;
	}

	public void display(int id, String url, ImageTarget target )
	{
		display(id, url, target, R.drawable.nopic);
	}
	/**
	 * The id travels with the request so that ImageViewCallback can skip a result whose target has
	 * since moved on to another id.
	 */
	public void display(int id, String url, ImageTarget target, int placeHolder)
	{
		Drawable drawable = getCached(url);//有缓存则用,否则下载
		if (drawable != null)
			target.getImageView().setImageDrawable(drawable);
		else
		{
			
			target.getImageView().setImageResource(placeHolder);
			load(id, url, target);
		}
	}

	public void load(int id, String url, Object obj)
	{
		// A null or empty URL or a null target submits nothing, so the placeholder set by display
		// stays.
		if (null != url && !url.equals("")) {
			
		
		if ( obj == null)
			return;

		LoadTask task = new LoadTask(this, url, id, obj);
		getExecutor().submit(task);
		}
	}

	public Drawable getCached(String url)
	{
		synchronized (cache)
		{
			SoftReference<Drawable> ref = cache.get(url);
			return (ref != null) ? ref.get() : null;
		}
	}

	/**
	 * Runs on a pool thread. If loadDrawable returns null without throwing, neither a success nor
	 * a failure is posted.
	 */
	void loadAndNotify(String url, int id, Object obj)
	{
		Drawable drawable = null;

		// Try to use existing cached Drawable
		drawable = getCached(url);

		// If the drawable is still not available, try to load from URL.
		if (drawable == null)
		{
			try
			{
				drawable = loadDrawable(url);
				if (drawable != null)
				{
					synchronized (cache)
					{
						cache.put(url, new SoftReference<Drawable>(drawable));
					}
				}

			}
			catch (IOException e)
			{
				if (listener != null) {
					mainHandler.post(new FailureTask(this, id, obj));
				}

				e.printStackTrace();
			}
		}

		if (drawable != null && listener != null)
		{
			mainHandler.post(new SuccessTask(this, id, drawable, obj));
		}
	}

	/**
	 * Loads drawable from the file cache on external storage, or from @url,
	 * saving it to the file cache when storage is mounted.
	 * 
	 * @param url
	 * @return
	 * @throws IOException
	 */
	public Drawable loadDrawable(String url) throws IOException
	{
		
		Drawable drawable;
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					String path = Environment.getExternalStorageDirectory().getPath();
					path += "/kxw/img/";
					
					FileInputStream fileInputStream;
					
					File dir = new File(path);
					// File name is the MD5 of the URL, so the same URL always maps to the same
					// cached file.
					File myCaptureFile = new File(path+"/"+Md5Utils.md5OfString(url));
					// When the directory has to be created there can be no cached file, so the
					// code skips the read and downloads.
					if (!dir.exists()) {
						dir.mkdirs();
					}
					else {
						if (myCaptureFile.exists()) {
							
							fileInputStream = new FileInputStream(myCaptureFile);
							BufferedInputStream bisInputStream = new BufferedInputStream(fileInputStream);
							drawable = Drawable.createFromStream(bisInputStream, "src");
							bisInputStream.close();
							 
							System.gc();
							return drawable ;
						}
					}
					 
					drawable =download(url);
					// Only BitmapDrawable results are written back, re-encoded as PNG. Other
					// drawables are returned but are not cached on disk.
					if (null != drawable && drawable instanceof BitmapDrawable){
						BitmapDrawable bDrawable  = (BitmapDrawable) drawable ;
						Bitmap bitmap = bDrawable.getBitmap();
						FileOutputStream fileOutputStream = new FileOutputStream(myCaptureFile);
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
						fileOutputStream.flush();
						fileOutputStream.close();	
					 
						System.gc();
					}	 
			}else {
			
					drawable =download(url);
		 
			}
		return drawable;
	}
	
	private Drawable download(String url) throws IOException
	{
		URL aURL = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) aURL.openConnection();
		try
		{
			// 15 s connect and 20 s read timeouts. The finally block disconnects even when reading
			// throws.
			conn.setConnectTimeout(1000 * 15);
			conn.setReadTimeout(1000 * 20);
			
			InputStream is = conn.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);			
			Drawable drawable = Drawable.createFromStream(bis, "src");
			bis.close();
			
			return drawable;
		}
		finally
		{
			conn.disconnect();
			System.gc();
		}
	}

	

}
