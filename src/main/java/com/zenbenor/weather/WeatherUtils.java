/*
 * Gathers helpers for the weather screen. They check the network before location requests and turn
 * temperatures into display text according to the Celsius/Fahrenheit preference. They also load a
 * weather bitmap by condition name and check whether a package is installed.
 */
package com.zenbenor.weather;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.SpannableString;

import com.zenbenor.appmarket.AppMarketApplication;
import com.zenbenor.icon.R;

import java.io.IOException;
import java.io.InputStream;

public class WeatherUtils {
    private static ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo activeNetwork = getConnectivityManager(context).getActiveNetworkInfo();
        // Returns false both when there is no active network and when the active one reports it is
        // unavailable.
        return activeNetwork != null && activeNetwork.isAvailable();
    }

    public static String getTemIconText(Context context) {
        return context.getString(R.string.tem_icon);
    }

    public static int convertToCelsius(int fahrenheit) {
        // Integer subtraction, then division by 1.8, truncated toward zero: 100 °F gives 37.7 and
        // becomes 37, and 0 °F gives -17.7 and becomes -17.
        double res = (fahrenheit - 32) / 1.8;
        return (int) res;
    }

    public static SpannableString buildTemperatureSpan(int temperature, Context context, int first, int last) {
        String tem;
        // Incoming temperatures are taken as Fahrenheit and converted only when the preference is
        // false, e.g. 212 becomes "100".
        if (!PreferenceHelper.isTemMode(context)){//摄氏
            temperature = convertToCelsius(temperature);
        }
        tem = String.valueOf(temperature);
        SpannableString ss = new SpannableString(tem);
        return ss;
    }

    public static Bitmap getWeatherIcon(Context context, String type) {
        // Hyphens become underscores, so "partly-cloudy-day" looks up no_partly_cloudy_day; an
        // unknown name yields 0 and falls back to no_clear_day.
        String drawableName = "no_" + type.replace("-", "_");
        int drawable = context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
        if (drawable <= 0) {
            drawable = R.drawable.no_clear_day;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses two bytes per pixel and drops alpha, half the memory of ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        InputStream in = context.getResources().openRawResource(drawable);
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        try {
            // A failed close is ignored; the bitmap already decoded is still returned.
            in.close();
        } catch (IOException ignored) {
        }
        return bitmap;
    }

    public static boolean isPackageInstalled(String packagename) {
        PackageInfo packageInfo = null;
        try {
            // Any failure, including NameNotFoundException for an absent package, leaves
            // packageInfo null and the result false.
            packageInfo = AppMarketApplication.getInstance().getPackageManager().getPackageInfo(packagename, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

}
