package com.zenbenor.icon.adapter;

import android.app.Activity;
import android.widget.BaseAdapter;

import com.zenbenor.icon.download.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
	private Activity activity = null;
	private List<T> items = new ArrayList<T>();
	private ImageLoader imageLoader = null;

	public int attach(Activity activity) {
		this.activity = activity;
		this.imageLoader = ImageLoader.create(activity);
		return 0;
	}

	public void clear() {
		items.clear();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		if (i >= 0 && i < items.size()) {
			return items.get(i);
		}
		return null;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	public Activity getActivity() {
		return activity;
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	public List<T> getItems() {
		return items;
	}
}
