/*
 * Screen with two grids. The upper grid lists installApp rows with icons taken from the package
 * manager. The pull-to-refresh grid shows the adapter's recommended apps: it is filled from the
 * database when a saved flag is set, then requested over the network unless there is no
 * connection. A package add/remove receiver and the download service binding are set up in
 * initData and undone in onDestroy; every response or request error ends the pull header's
 * refresh.
 */
package com.zenbenor.appmarket.business.init.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zenbenor.appmarket.AppMarketApplication;
import com.zenbenor.icon.BaseGridViewActivity;
import com.zenbenor.icon.R;
import com.zenbenor.icon.adapter.GridViewAdapter;
import com.zenbenor.icon.adapter.InstalledAppAdapter;
import com.zenbenor.icon.bean.IconPo;
import com.zenbenor.icon.bean.InstalledAppInfo;
import com.zenbenor.icon.download.DownloadService;
import com.zenbenor.icon.pullgridview.PullToRefreshGridView;
import com.zenbenor.icon.util.NetworkMonitor;
import com.zenbenor.icon.util.PrefUtils;
import com.zenbenor.icon.util.ToastUtils;

import java.util.ArrayList;

/**
 * My icons: the recommended apps already installed, above the grid of recommended apps.
 */
public class MyIconActivity extends BaseGridViewActivity {
	PullToRefreshGridView pullGridView;
	private GridView installedGridView;
	private GridViewAdapter adapter;
	private PackageChangeReceiver packageReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView; the platform throws once
		// content is set, so this call cannot move below the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_icon2);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		installedGridView = (GridView) findViewById(R.id.installed_app_gv);
		pullGridView = (PullToRefreshGridView) findViewById(R.id.type_gridview);
		adapter = new GridViewAdapter();
		adapter.attach(this);
		pullGridView.setAdapter(adapter);
		pullGridView.setOnRefreshListener(new MyIconRefreshListener(this));
		pullGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				IconPo icon = (IconPo) adapter.getItem(position);
				// Positions without an item are ignored. Otherwise the adapter handles the app
				// under the myapp_type table, and its tap count in usageInfo goes up by one.
				if (icon != null) {
					adapter.setIcon(icon, "myapp_type");
					AppMarketApplication.dbHelper.recordUsage("usageInfo", icon.getPackageName());
				}
			}
		});
	}

	@Override
	protected void initData() {
		packageReceiver = new PackageChangeReceiver(this);
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Package added/removed broadcasts carry a package: URI, so without this data scheme the
		// filter would match none of them.
		filter.addDataScheme("package");
		registerReceiver(packageReceiver, filter);
		DownloadService.bind(this);
		loadMyApps();
		// With the flag set, the grid is filled from stored rows first, so items show before the
		// network answer arrives.
		if (PrefUtils.getBoolean(this, "com.kxwicon.android.utils.APP_INIT")) {
			adapter.loadFromDb();
		}
		if (AppMarketApplication.getInstance().connectionMonitor.getNetworkType() == NetworkMonitor.NetworkType.NONE) {
			showToast(R.string.net_disable);
		} else {
			loadData();
		}
	}

	/** Shows the installApp rows, each with its icon from the package manager. */
	void loadMyApps() {
		ArrayList<InstalledAppInfo> apps = AppMarketApplication.dbHelper.queryAll("installApp");
		for (InstalledAppInfo app : apps) {
			// A package that is no longer installed keeps its place in the grid without an icon;
			// only the log records the failure.
			try {
				app.setIcon(getPackageManager().getApplicationIcon(app.getPackageName()));
			} catch (PackageManager.NameNotFoundException e) {
				Log.e("MyIconActivity", app.getPackageName() + " has no icon");
			}
		}
		installedGridView.setAdapter(new InstalledAppAdapter(apps, this));
	}

	@Override
	protected void refreshView() {
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the recommended grid on every return to the screen, so changes to the adapter's
		// items made while it was hidden show up.
		refreshView();
	}

	@Override
	protected int parseResponse(String json) {
		int result = adapter.parseData(json);
		// parseData's result decides the reload: -1 and any positive count reload the items from
		// the database, while 0 leaves them as they are.
		if (result == -1 || result > 0) {
			adapter.loadFromDb();
		}
		return result;
	}

	@Override
	protected int handleResponse(String json) {
		int result = super.handleResponse(json);
		// The header is released whatever the result. Then -1 gives the empty-result toast, 0
		// changes nothing, and any other value redraws the grid.
		pullGridView.onRefreshComplete();
		if (result == -1) {
			ToastUtils.showCustomToast(R.string.loading_isnull);
		} else if (result != 0) {
			refreshView();
		}
		return result;
	}

	@Override
	protected void onRequestError(Exception e) {
		super.onRequestError(e);
		// Without this the header would stay refreshing, and PullToRefreshBase ignores every pull
		// while it is refreshing.
		pullGridView.onRefreshComplete();
		ToastUtils.showCustomToast(R.string.loading_fail);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration and bind made in initData. Unregistering a receiver that was
		// never registered throws, so this relies on onCreate having run initData.
		unregisterReceiver(packageReceiver);
		DownloadService.stop(this);
	}
}
