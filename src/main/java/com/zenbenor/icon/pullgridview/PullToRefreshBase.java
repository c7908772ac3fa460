/*
 * Turns vertical drags into a pull gesture. onInterceptTouchEvent takes the gesture from the child
 * once a downward move starts while the child is at its top, and onTouchEvent then follows the
 * finger, switches the header label and starts the refresh on release. startY, pulling and
 * refreshing are shared by both handlers. Subclasses supply the child view and the at-top test.
 */
package com.zenbenor.icon.pullgridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenbenor.icon.R;

/**
 * A header over a refreshable view. Pulling down while the view is at its top shows the header;
 * releasing after a pull longer than the header's height starts a refresh, which lasts until
 * onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** The header's texts and spinner. */
	public class LoadingLayout {
		final View header;
		final TextView text;
		final TextView subText;
		final ProgressBar progress;

		LoadingLayout(View header) {
			this.header = header;
			text = (TextView) header.findViewById(R.id.pull_to_refresh_text);
			subText = (TextView) header.findViewById(R.id.pull_to_refresh_sub_text);
			progress = (ProgressBar) header.findViewById(R.id.pull_to_refresh_progress);
		}

		public void setLastUpdatedLabel(CharSequence label) {
			subText.setText(label);
		}

		void show(boolean visible, int labelId, boolean refreshing) {
			header.setVisibility(visible ? View.VISIBLE : View.GONE);
			text.setText(labelId);
			progress.setVisibility(refreshing ? View.VISIBLE : View.GONE);
		}
	}

	private final T refreshableView;
	private final LoadingLayout loadingLayout;
	private OnRefreshListener<T> listener;
	private boolean refreshing;
	private boolean pulling;
	/**
	 * Recorded on ACTION_DOWN by both handlers; every later distance is measured from it.
	 */
	private float startY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		View header = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_vertical, this, false);
		addView(header);
		loadingLayout = new LoadingLayout(header);
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The header starts gone, so only the refreshable view shows until the first pull.
		hideHeader();
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the refreshable view shows its first item at its top, so a pull may start. */
	protected abstract boolean isReadyForPull();

	public T getRefreshableView() {
		return refreshableView;
	}

	public LoadingLayout getLoadingLayoutProxy() {
		return loadingLayout;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		this.listener = listener;
	}

	/**
	 * refreshing must be cleared before hideHeader, which does nothing while a refresh is running.
	 */
	public void onRefreshComplete() {
		refreshing = false;
		hideHeader();
	}

	/**
	 * The header is usually GONE and so has no laid-out height. Measuring it here with this
	 * layout's width and an unspecified height gets its real height for the pull threshold.
	 */
	private int headerHeight() {
		View header = loadingLayout.header;
		header.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return header.getMeasuredHeight();
	}

	private void hideHeader() {
		if (!refreshing) {
			loadingLayout.show(false, R.string.pull_to_refresh_pull_label, false);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// During a refresh every touch goes to the child, so the list can scroll but no new pull
		// can start.
		if (refreshing) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			startY = event.getY();
			pulling = false;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && event.getY() > startY && isReadyForPull()) {
			pulling = true;
		}
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (refreshing) {
			return false;
		}
		// The cast applies to the difference before the halving, so the header needs twice its
		// height of finger travel: a 241.7 px move gives 241 / 2 = 120, which reaches a 120 px
		// header.
		int distance = (int) (event.getY() - startY) / 2;
		int height = headerHeight();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startY = event.getY();
				return true;
			case MotionEvent.ACTION_MOVE:
				pulling = true;
				loadingLayout.show(true, distance >= height
						? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_pull_label, false);
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				pulling = false;
				// ACTION_CANCEL never refreshes, even past the threshold. It only hides the
				// header.
				if (distance >= height && event.getAction() == MotionEvent.ACTION_UP) {
					refreshing = true;
					loadingLayout.show(true, R.string.pull_to_refresh_refreshing_label, true);
					if (listener != null) {
						// With no listener the header stays in the refreshing state until someone
						// calls onRefreshComplete.
						listener.onRefresh(this);
					}
				} else {
					hideHeader();
				}
				return true;
			default:
				return false;
		}
	}
}
