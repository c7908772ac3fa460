/*
 * Main-thread job posted by ImageLoader after a successful load. It passes the id, drawable and
 * target to the loader's current listener.
 */
package com.zenbenor.icon.download;

import android.graphics.drawable.Drawable;

class SuccessTask implements Runnable
{
	final ImageLoader loader;
	final int id;
	final Drawable drawable;
	final Object target;

	SuccessTask(ImageLoader loader, int id, Drawable drawable, Object target)
	{
		this.loader = loader;
		this.id = id;
		this.drawable = drawable;
		this.target = target;
	}

	public void run()
	{
		loader.listener.onLoaded(id, drawable, target);
	}

}
