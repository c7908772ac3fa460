/*
 * Executor job that waits while its loader is paused, sleeps 200 ms, and then runs the loader's
 * loadAndNotify for its URL, id and target.
 */
package com.zenbenor.icon.download;

class LoadTask implements Runnable
{
	final ImageLoader loader;
	final String url;
	final int id;
	final Object target;
	
	LoadTask(ImageLoader loader, String url, int id, Object target)
	{
		this.loader = loader;
		this.url = url;
		this.id = id;
		this.target = target;
	}

	public void run() 
	{
		// wait while the loader is paused
		synchronized (this.loader.lock){
			if (!this.loader.running) 
				 try {
					 this.loader.lock.wait();
				    } catch (Exception e) {
				        e.printStackTrace();
				    }
		}

		// Checks running again after the single wait, so a task woken while the loader is still
		// paused is dropped rather than loaded.
		synchronized (this.loader.lock)
		{ 
			if (!this.loader.running)
				return;
		}
		
		try { 
				Thread.sleep(200);
			
		 
		} catch (Exception e) {
		}
		 
		loader.loadAndNotify(url, id, target);
		
	}
}
