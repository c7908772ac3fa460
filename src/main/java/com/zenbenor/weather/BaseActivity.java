package com.zenbenor.weather;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;

import com.githang.statusbar.StatusBarCompat;
import com.zenbenor.icon.BaseGridViewActivity;
import com.zenbenor.icon.R;

/**
 * Subclasses supply the layout id through getLayoutId and finish setup in initPage. The other
 * hooks default to no-ops.
 */
public abstract class BaseActivity extends BaseGridViewActivity {

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Title removal and fullscreen layout flags run on every creation; buildPostParams only on
		// the first, not when restored from saved state.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		}
		if (savedInstanceState == null) {
			buildPostParams();
		}
		int resId = getLayoutId();
		setContentView(resId);
		// The status bar is tinted only above KitKat, not on KitKat itself.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
			int statusBarColor = getResources().getColor(R.color.color_01df8e);
			StatusBarCompat.setStatusBarColor(this, statusBarColor);
		}
		initView2();
		initData2();
		initListeners();
		initPage(savedInstanceState);
	}

	public abstract void initPage(@Nullable Bundle savedInstanceState);

	public abstract int getLayoutId();

	protected void buildPostParams() {
	}

	@Override
	protected void refreshView() {

	}

	@Override
	protected void initView() {

	}

	protected void initView2() {

	}

	@Override
	protected void initData() {
	}

	@Override
	protected int parseResponse(String responseBody) {
		return 0;
	}

	protected void initData2() {

	}

	protected void initListeners() {

	}
}
