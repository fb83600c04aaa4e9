/*
 * Static helpers with no shared state. They cover network checks, screen metrics, package and
 * meta-data lookup, version-list parsing, a density class, bitmap bytes and install intents. The
 * version helpers are built on getPackageInfo and turn its null into a default.
 */
package com.quanelor.live.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CommonUtils {

    /**
     * Pixel sizes from the display metrics, not dp.
     */
    public static class ScreenSize {
        public int width;
        public int height;

        public ScreenSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public static void log(String tag, String method, String msg) {
        Log.d(tag, method + ": " + msg);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service or no active network gives false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Only a connected Wi-Fi network counts; a connected mobile network gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel. For example, 3
        // dp at density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static ScreenSize getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new ScreenSize(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * Returns null when the package lookup fails, and callers must handle that.
     */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // An empty string stands for an unknown version name.
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 stands for an unknown version code.
        return info == null ? 0 : info.versionCode;
    }

    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object value = info.metaData.get(key);
                // Any meta-data type comes back as its string form; for example, an integer 5
                // gives "5". The method returns null when the key is absent, there is no meta-data
                // bundle, or the lookup fails.
                return value == null ? null : String.valueOf(value);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the version codes out of a list such as "3,4,5" or "[3,4,5]".
     */
    public static List<Integer> parseVersionList(String versions) {
        List<Integer> list = new ArrayList<Integer>();
        if (versions == null) {
            return list;
        }
        // Splits on runs of non-digits. "[3,4,5]" yields "", "3", "4", "5", and the empty first
        // piece is skipped. A minus sign is dropped, so "-3" gives 3, and a digit run too large
        // for an int makes Integer.valueOf throw.
        for (String code : versions.split("[^0-9]+")) {
            if (code.length() > 0) {
                list.add(Integer.valueOf(code));
            }
        }
        return list;
    }

    /**
     * 1: high density screens (large covers), 2: medium, 3: low density screens (small covers).
     */
    public static int getAppType() {
        // Uses the system display metrics, not a context's. Examples: 320 dpi gives 1, 240 dpi
        // gives 2, and 160 dpi gives 3.
        int dpi = Resources.getSystem().getDisplayMetrics().densityDpi;
        if (dpi >= DisplayMetrics.DENSITY_XHIGH) {
            return 1;
        } else if (dpi >= DisplayMetrics.DENSITY_HIGH) {
            return 2;
        }
        return 3;
    }

    public static byte[] bitmapToByteArray(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            // The bitmap is recycled only after compress has read it, and it cannot be drawn
            // afterwards.
            bitmap.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Gives the installer the downloaded package, which lies in app-private storage: through the
     * FileProvider (Android 7+), or as a file made readable, not writable, by others.
     */
    public static void setInstallData(Context context, Intent intent, File apk) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match a FileProvider declared by the app, or getUriForFile
            // throws.
            uri = FileProvider.getUriForFile(context, "com.quanelor.live.fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // The second argument false makes the file readable by every app, not only the owner.
            apk.setReadable(true, false);
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
    }
}
