/*
 * Bound service that keeps download tasks keyed by app id and runs a scheduler thread that starts
 * waiting tasks up to a concurrency limit. Clients call the static bind, which connects the shared
 * ServiceLink. getInstance returns the service only once onServiceConnected has run. After
 * addTask, a caller calls wakeScheduler to trigger one scheduling pass, which counts tasks in
 * state 20 and starts tasks in state 10 until three are counted. stop shuts the scheduler down,
 * pauses every task, waits 200 ms, writes the tasks to task.dat and then unbinds.
 */
package com.zenbenor.icon.download;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.zenbenor.icon.bean.IconPo;
import com.zenbenor.icon.util.FileUtils;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DownloadService extends Service
{
	String tag="DownloadService";
	
	LocalBinder binder=new LocalBinder();
	private SchedulerThread scheduler=new SchedulerThread();
	/**
	 * Keyed by the task's app id, so adding a second task for the same app replaces the first.
	 * getTask, addTask, stopAllTasks and the scheduler all lock on this map.
	 */
	private HashMap<Integer, DownloadTask> tasks = new HashMap<Integer, DownloadTask>();

	 
	
    public class LocalBinder extends Binder{  
    	public DownloadService getService(){
    		return DownloadService.this;
    	}
    }  
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	 }


	@Override
	public void onCreate() {
		super.onCreate(); 
		scheduler.start();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Sets the scheduler's quit flag and wakes it, so its loop returns instead of waiting
		// forever.
		scheduler.shutdown();
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	} 
	   
	/**
	 * Static, so every caller shares one connection. Its service stays null until
	 * onServiceConnected runs, so getInstance returns null right after bind.
	 */
	private static ServiceLink connection = new ServiceLink();  

	public static void bind(Context context)
	{
		Intent i = new Intent(context, DownloadService.class);
		context.bindService(i, connection, BIND_AUTO_CREATE); 
	}
	/**
	 * Does nothing, and does not unbind, when no service is connected. The scheduler is stopped
	 * before the tasks are paused, so no pass can start a task while pausing is under way.
	 */
	public static void stop(Context context)
	{
		DownloadService service = getInstance();
		if (service != null)
		{
			service.scheduler.shutdown();
			service.stopAllTasks();
			
			FileUtils.sleep(200);
			service.saveTasks();

			context.unbindService(connection);
		}
	}
	public static DownloadService getInstance()
	{
		return connection.getService();
	}

	public static class ServiceLink implements ServiceConnection
	{
		private DownloadService service = null;
		public DownloadService getService()
		{
			return service;
		}
		@Override
		public void onServiceConnected(ComponentName className,IBinder service)
		{ 
			LocalBinder binder=(LocalBinder) service;
			this.service = binder.getService();
		}
		@Override
		public void onServiceDisconnected(ComponentName arg0)
		{
			this.service = null;
		}
	}; 
	 

	/**
	 * Sums one scheduling pass. For example, adding tasks for apps "A" and "B" gives appNames
	 * "A,B", count 2, and their downloaded and total sizes added as ints.
	 */
	class BatchInfo
	{
		private StringBuilder appNames = new StringBuilder();
		private int count=0;
		private int totalDone=0;
		private int totalSize=0;
		
		public void add(DownloadTask task)
		{
			IconPo po = task.getIconPo();
			if (appNames.length() > 0)
				appNames.append(",");
			appNames.append(po.getAppName());
			
			count++;
			totalDone += task.getDownloadedSize();
			totalSize += task.getTotalSize();
		}
	}
	
	public DownloadTask getTask(int appId)
	{
		synchronized (tasks)
		{
			return tasks.get(appId);
		}
	}
	/**
	 * Does not wake the scheduler, so the new task waits until wakeScheduler is called.
	 */
	public void addTask(DownloadTask task)
	{
		synchronized (tasks)
		{
			tasks.put(task.getIconPo().getAppId(), task);
		}
	}
	private void stopAllTasks()
	{
		synchronized (tasks)
		{
			Iterator<?> it = tasks.entrySet().iterator();
			while (it.hasNext())
			{
				Map.Entry<?, ?> entry = (Map.Entry<?, ?>) it.next(); 
				DownloadTask task=(DownloadTask) entry.getValue();
				task.pause();
			}
		}
	}
	public void wakeScheduler()
	{
		scheduler.wake();
	}
	//保存所有任务
	public void saveTasks()
	{
		FileOutputStream fos = null;
		try
		{
			fos = this.openFileOutput("task.dat", Context.MODE_PRIVATE);
			ObjectOutputStream out = new ObjectOutputStream(fos);
			Iterator<?> it = tasks.entrySet().iterator();
			while (it.hasNext())
			{
				Map.Entry<?, ?> entry = (Map.Entry<?, ?>) it.next();
				DownloadTask task=(DownloadTask)entry.getValue();
				IconPo po=task.getIconPo();
				// Tasks in state 20 are saved as state 0. This also changes the live IconPo held
				// in the map.
				if(po.getState() == 20 ){
					po.setState(0);
				}
				out.writeObject(po);
			}
			// A trailing null ends the object stream. An exception is logged and can leave a partly
			// written file.
			out.writeObject(null);
			out.close();
		}
		catch (Exception ex)
		{
			Log.e(tag, "saveTasks failed", ex);
		}
		finally
		{
			try
			{
				if (fos != null) fos.close();
			}
			catch (Exception ignored)
			{
			}
		}
	}
	
	/**
	 * Scheduler that sleeps on lock between passes and is driven only by wake and shutdown.
	 */
	class SchedulerThread extends Thread
	{
		private volatile boolean quit = false;
		private volatile long lastWake = 0;
		private boolean woken = false;
		/**
		 * Tasks in state 20 count toward this limit before any state-10 task is started.
		 */
		private int maxConcurrent=3;
		private byte[] lock = new byte[0];
		
		@Override
		public void run()
		{
			// Each pass blocks until woken. A wake sent while a pass is still running is kept in
			// woken, so another pass follows at once.
			while (!quit)
			{
				try
				{
					synchronized (lock)
					{
						while (!woken)
							lock.wait();
						woken = false;
					}
				}catch(Exception ex){}
				
				// shutdown sets quit before it notifies, so a pass woken by shutdown ends here
				// without starting tasks.
				if (quit)
					return;
				 
				BatchInfo batch = new BatchInfo();
				synchronized (tasks)
				{
					//首先得到当前正在运行的任务
					int concurrent = 0;
					Iterator<?> it = tasks.entrySet().iterator();
					while (it.hasNext())
					{
						Map.Entry<?, ?> entry = (Map.Entry<?, ?>) it.next(); 
						DownloadTask task=(DownloadTask) entry.getValue();
						if (task.getIconPo().getState() == 20 )
						{
							concurrent++;
							batch.add(task);
						}
					} 
					//启动新的任务
					Iterator<?> itt = tasks.entrySet().iterator();
					while (itt.hasNext())
					{
						Map.Entry<?, ?> entry = (Map.Entry<?, ?>) itt.next(); 
						DownloadTask task=(DownloadTask) entry.getValue();
						
						if (task.getIconPo().getState() == 10 )
						{
							// For example, with 2 tasks in state 20 and 4 in state 10, only one
							// state-10 task starts before the break. Which one is chosen follows
							// HashMap order, not the order of insertion.
							if (concurrent >= this.maxConcurrent)
							{
								break;
							}
							task.start();
							concurrent++;
							batch.add(task);							
						}
					}
				}
			}
		}
		private void notifyScheduler()
		{
			synchronized (lock)
			{
				woken = true;
				lock.notify();
				lastWake = System.currentTimeMillis();
			}
		}
		public void wake()
		{
			notifyScheduler();
		}
		public void shutdown()
		{
			// quit is volatile and set before the notify, so the woken thread sees it on its next
			// check.
			quit = true;
			notifyScheduler();
		}
	}
}
