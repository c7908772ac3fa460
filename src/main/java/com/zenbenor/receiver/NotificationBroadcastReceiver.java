/*
 * Acts on the install prompt's two actions, reading the package from the intent's packageName
 * extra; any other action is ignored.
 */
package com.zenbenor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zenbenor.icon.util.AnalyticsTracker;

/**
 * Handles the install prompt: a tap opens the app's store page, a dismissal is logged.
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String packageName = intent.getStringExtra("packageName");
        if ("notification_clicked".equals(intent.getAction())) {
            // A receiver has no activity task, so the store page needs a new one. A missing extra
            // turns the id into the text null.
            Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            store.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(store);
        } else if ("notification_cancelled".equals(intent.getAction())) {
            AnalyticsTracker.getInstance(context).logEvent("通知", "取消 " + packageName);
        }
    }
}
