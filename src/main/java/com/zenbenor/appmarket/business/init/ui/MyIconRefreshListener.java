/*
 * Handles pull-to-refresh on the activity's grid. It stamps the current time as the last-updated
 * label, then either ends the refresh at once with a network-unavailable toast or asks the
 * activity to load data.
 */
package com.zenbenor.appmarket.business.init.ui;

import android.text.format.DateUtils;
import android.widget.GridView;

import com.zenbenor.appmarket.AppMarketApplication;
import com.zenbenor.icon.R;
import com.zenbenor.icon.util.NetworkMonitor;
import com.zenbenor.icon.util.ToastUtils;
import com.zenbenor.icon.pullgridview.PullToRefreshBase;

/*带加载动画*/
class MyIconRefreshListener implements PullToRefreshBase.OnRefreshListener<GridView> {
    final MyIconActivity activity;

    MyIconRefreshListener(MyIconActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onRefresh(PullToRefreshBase<GridView> refreshView) {
        // The label combines the abbreviated date and time, formatted for the device locale using
        // the application context.
        String label = DateUtils.formatDateTime(activity.getApplicationContext(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        //当刷新数据，网络不可用时，取消动画，并弹toast
        if (AppMarketApplication.getInstance().connectionMonitor.getNetworkType() == NetworkMonitor.NetworkType.NONE
                && activity.pullGridView != null) {
            activity.pullGridView.onRefreshComplete();
            ToastUtils.showCustomToast(R.string.net_disable);
        } else {
            // This branch is also reached when there is no network but pullGridView is null, so a
            // load is attempted in that case too.
            activity.loadData();
        }
    }
}
