/*
 * Main-thread job posted by ImageLoader that reports a failed load for an id and target to the
 * loader's listener.
 */
package com.zenbenor.icon.download;

class FailureTask implements Runnable
{
	final ImageLoader loader;
	final int id;
	final Object target;

	FailureTask(ImageLoader loader, int id, Object target)
	{
		this.loader = loader;
		this.id = id;
		this.target = target;
	}

	public void run()
	{
		loader.listener.onFailed(id, target);
	}

}
