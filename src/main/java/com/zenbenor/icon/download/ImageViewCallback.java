/*
 * Default listener installed by ImageLoader.create. It casts the target to ImageTarget and sets
 * the drawable only if the target still shows the same id. Failures are ignored.
 */
package com.zenbenor.icon.download;

import android.graphics.drawable.Drawable;

final class ImageViewCallback implements ImageLoader.LoadCallback
{
	@Override
	public void onLoaded(int id, Drawable drawable, Object object) {
		ImageLoader.ImageTarget target = (ImageLoader.ImageTarget)(object);
		if (target.isCurrent(id))
			target.getImageView().setImageDrawable(drawable);
		
	}
	@Override
	public void onFailed(int id, Object object) {
	}
}
