/*
 * Turns a tap on a recommended-app cell into reading that app's icon row from the myapp_type
 * table, handing it to the activity's adapter and counting one use of its package in usageInfo.
 */
package com.zenbenor.weather;

import android.view.View;
import android.widget.AdapterView;

import com.zenbenor.appmarket.AppMarketApplication;
import com.zenbenor.icon.bean.IconPo;

class IconItemClickListener implements AdapterView.OnItemClickListener {

    final WeatherActivity activity;

    IconItemClickListener(final WeatherActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // Taps that arrive before the activity has an adapter are ignored, so no row is read and
        // no use is counted.
        if (position >= 0 && activity.adapter != null) {
            // Positions are 0-based but rows are 1-based: position 0 queries row 1 of myapp_type.
            IconPo icon = AppMarketApplication.dbHelper.queryIcon("myapp_type", position + 1);
            activity.adapter.setIcon(icon, "myapp_type");
            AppMarketApplication.dbHelper.recordUsage("usageInfo", icon.getPackageName());
        }
    }
}
