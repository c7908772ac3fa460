/*
 * Supplies a four-column GridView as the pull target and says when it is scrolled to its top. It
 * also passes the adapter and click listener through to that grid.
 */
package com.zenbenor.icon.pullgridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/** Pull-to-refresh over a four-column GridView. */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {
	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		GridView gridView = new GridView(context);
		gridView.setNumColumns(4);
		return gridView;
	}

	@Override
	protected boolean isReadyForPull() {
		GridView gridView = getRefreshableView();
		// Ready when the grid is empty, or when item 0 is showing and its top is not above the top
		// padding. Scrolling down by even one pixel moves that top above the padding, and pulls
		// are then refused.
		return gridView.getChildCount() == 0
				|| (gridView.getFirstVisiblePosition() == 0 && gridView.getChildAt(0).getTop() >= gridView.getPaddingTop());
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}
}
