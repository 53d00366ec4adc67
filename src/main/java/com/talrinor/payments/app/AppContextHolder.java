/*
 * Static holder for the application context, used to check connectivity and to read the device id
 * and OS release for requests. init must run before the other methods, because they dereference
 * context.
 */
package com.talrinor.payments.app;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * 持有应用的Context，提供网络状态和请求中要带的设备信息。
 */
public final class AppContextHolder {

    public static Context context = null;

    public static void init(Activity activity) {
        // The application context is stored rather than the activity, so the static field does not
        // hold on to the activity.
        context = activity.getApplicationContext();
    }

    public static boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getDeviceId() {
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
