/*
 * Stores and reads string values under caller-chosen keys in the separate "sysinfo" preferences
 * file. A missing key reads back as "", so absent and stored-empty values look the same.
 */
package com.quanelor.live.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class SysInfoPrefs {
    public static void putSysInfo(Context context,String key,String value){
        SharedPreferences sharedPreferences = context.getSharedPreferences("sysinfo",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getSysInfo(Context context,String key){
        SharedPreferences sharedPreferences = context.getSharedPreferences("sysinfo",Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, "");
    }
}
