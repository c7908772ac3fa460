/*
 * Shows short toasts through the application context, either plain or with the common_toast
 * layout, whose toast_text view holds the message. Toasts need a thread with a Looper, so call
 * these from the main thread.
 */
package com.zenbenor.icon.util;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.zenbenor.appmarket.AppMarketApplication;
import com.zenbenor.icon.R;
import com.zenbenor.icon.view.HandyTextView;

public class ToastUtils {
    public static void showToast(int stringResId) {
        // Resolves the string resource first; an unknown id throws Resources.NotFoundException.
        Toast.makeText(AppMarketApplication.getInstance(), AppMarketApplication.getInstance().getString(stringResId), Toast.LENGTH_SHORT).show();
    }

    public static void showToast(String message) {
        Toast.makeText(AppMarketApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
    }

    public static void showCustomToast(int stringResId) {
        // Inflating with a null parent drops the layout parameters of the layout's root.
        View view = LayoutInflater.from(AppMarketApplication.getInstance()).inflate(R.layout.common_toast, null);
        HandyTextView toast_text = (HandyTextView) view.findViewById(R.id.toast_text);
        toast_text.setText(AppMarketApplication.getInstance().getString(stringResId));
        Toast toast = new Toast(AppMarketApplication.getInstance());
        // Anchors the toast to the bottom with a 70-pixel vertical offset and no horizontal
        // offset.
        toast.setGravity(Gravity.BOTTOM, 0, 70);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }

    public static void showCustomToast(String message) {
        View view = LayoutInflater.from(AppMarketApplication.getInstance()).inflate(R.layout.common_toast, null);
        HandyTextView toast_text = (HandyTextView) view.findViewById(R.id.toast_text);
        toast_text.setText(message);
        Toast toast = new Toast(AppMarketApplication.getInstance());
        toast.setGravity(Gravity.BOTTOM, 0, 70);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();

    }
}
