/*
 * Reads and writes app-wide flags and small values in the "QuaneLorConfigure" preferences file:
 * login flags, UI state, mute state, IM credentials and general profile fields. Methods open the
 * file by name on each call and keep no handle to it. The one piece of state held in memory is the
 * cached IM session. getImSession fills it lazily, and saveImSession and clearImSession replace it
 * after their commits, so later reads see the new values without going back to disk.
 */
package com.quanelor.live.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import com.quanelor.live.bean.ImSession;
import com.quanelor.live.bean.QqUserInfo;
import com.quanelor.live.bean.UserProfile;

/**
 * Static accessors for the "QuaneLorConfigure" preferences file, which UserInfoPrefs also writes to.
 * Every setter uses commit(), so the value is on disk when the call returns and the calling thread
 * waits for the write.
 */
public class ConfigPrefs {
    /**
     * Cache behind getImSession. It is null only before the first IM read or write; every later
     * assignment is a new ImSession. It is never reloaded from disk, so imToken or imUserId
     * changed by other code stays unseen while this class remains loaded.
     */
    private static ImSession imSession = null;

    /**
     * General login flag, kept apart from the "wxlogin" and "qqlogin" flags; isLogin reads it with
     * a default of false.
     */
    public static void saveLogin(Context context,boolean isLogin){
        SharedPreferences sharedPreferences=context.getSharedPreferences("QuaneLorConfigure", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sharedPreferences.edit();
        edit.putBoolean("login", isLogin);
        edit.commit();
    }
    public static void saveSelectedGiftId(Context context,int giftId){
        SharedPreferences sharedPreferences=context.getSharedPreferences("QuaneLorConfigure", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sharedPreferences.edit();
        edit.putInt("selectedGiftId", giftId);
        edit.commit();
    }
    /**
     * Returns -1 when no gift id has ever been stored, so callers must treat -1 as no selection.
     */
    public static int getSelectedGiftId(Context context){
        SharedPreferences sharedPreferences=context.getSharedPreferences("QuaneLorConfigure", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("selectedGiftId", -1);
    }
    public static void saveFirstOpenFlag(Context context,boolean isFirstOpen){
        SharedPreferences sharedPreferences=context.getSharedPreferences("QuaneLorConfigure", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sharedPreferences.edit();
        edit.putBoolean("firstopenflag", isFirstOpen);
        edit.commit();
    }

    /**
     * Defaults to true, so a fresh install reads as a first open until saveFirstOpenFlag stores
     * false.
     */
    public static boolean isFirstOpenFlag(Context context){
        SharedPreferences sharedPreferences=context.getSharedPreferences("QuaneLorConfigure", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("firstopenflag",true);
    }

    public static void saveWxLogin(Context context,boolean isWxLogin){
        SharedPreferences sharedPreferences=context.getSharedPreferences("QuaneLorConfigure", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sharedPreferences.edit();
        edit.putBoolean("wxlogin", isWxLogin);
        edit.commit();
    }
    public static void saveQqLogin(Context context,boolean isQqLogin){
        SharedPreferences sharedPreferences=context.getSharedPreferences("QuaneLorConfigure", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sharedPreferences.edit();
        edit.putBoolean("qqlogin", isQqLogin);
        edit.commit();
    }
    public static void saveFullScreenAvailHeight(Context context,int fullScreenAvailHeight){
        SharedPreferences sharedPreferences=context.getSharedPreferences("QuaneLorConfigure", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sharedPreferences.edit();
        edit.putInt("fullScreenAvailHeight",fullScreenAvailHeight);
        edit.commit();
    }
    /**
     * On a cache miss, absent keys give null token and user id, yet a non-null ImSession is still
     * returned and cached. Later calls then return that same object without reading the file.
     */
    public static ImSession getImSession(Context context){
        if(imSession == null) {
            SharedPreferences sharedPreferences=context.getSharedPreferences("QuaneLorConfigure", Context.MODE_PRIVATE);
            String imToken=sharedPreferences.getString("imToken",null);
            String imUserId=sharedPreferences.getString("imUserId",null);
            imSession = new ImSession(imToken, imUserId);
        }
        return imSession;
    }
    /**
     * A null imToken or imUserId removes the stored value, because putString with null acts as
     * remove; the cached session holds none then either.
     */
    public static void saveImSession(Context context,String imToken,String imUserId){
        SharedPreferences sharedPreferences=context.getSharedPreferences("QuaneLorConfigure", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sharedPreferences.edit();
        edit.putString("imToken", imToken);
        edit.putString("imUserId", imUserId);
        edit.commit();
        imSession = new ImSession(imToken, imUserId);
    }

    /**
     * Leaves the cache holding an empty session rather than null, so the next getImSession returns
     * it directly and does not reread the removed keys.
     */
    public static void clearImSession(Context context){
        SharedPreferences sharedPreferences=context.getSharedPreferences("QuaneLorConfigure", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sharedPreferences.edit();
        edit.remove("imToken");
        edit.remove("imUserId");
        edit.commit();
        imSession = new ImSession(null, null);
    }
    public static void saveHomePressed(Context context,boolean pressed){
        SharedPreferences sharedPreferences=context.getSharedPreferences("QuaneLorConfigure", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sharedPreferences.edit();
        edit.putBoolean("homePressed", pressed);
        edit.commit();
    }

    /**
     * 静音
     * @param context
     * @param mute
     * @param muteVolume
     */
    public static void saveMute(Context context,boolean mute,int muteVolume){
        // muteVolume is written only when mute is true; unmuting leaves the last stored volume in
        // place, and getMuteVolume keeps returning it.
        SharedPreferences sharedPreferences=context.getSharedPreferences("QuaneLorConfigure", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sharedPreferences.edit();
        edit.putBoolean("isMuted",mute);
        if(mute)
        {
            edit.putInt("muteVolume",muteVolume);
        }
        edit.commit();
    }
    public static boolean isMuted(Context context){
        SharedPreferences sharedPreferences=context.getSharedPreferences("QuaneLorConfigure", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("isMuted",false);
    }
    public static int getMuteVolume(Context context){
        SharedPreferences sharedPreferences=context.getSharedPreferences("QuaneLorConfigure", Context.MODE_PRIVATE);
        // The -10 default acts as the sentinel for no stored volume. A stored value of -10 would
        // look the same and also trigger the fallback.
        int volume=sharedPreferences.getInt("muteVolume", -10);
        // -10 means no volume was stored: fall back to the current music volume, or half of the maximum
        if(volume == -10){
            AudioManager audioManager=(AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            volume=audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if(volume <= 0){
                // Integer division rounds down; for example a maximum of 15 yields 7.
                volume=audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2;
            }
        }
        return volume;
    }
    public static boolean isLogin(Context context){
        SharedPreferences sharedPreferences=context.getSharedPreferences("QuaneLorConfigure", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("login", false);
    }
    /**
     * Defaults to false, as does isQqLogin, until the matching save method stores true.
     */
    public static boolean isWxLogin(Context context){
        SharedPreferences sharedPreferences=context.getSharedPreferences("QuaneLorConfigure", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("wxlogin", false);
    }
    public static boolean isQqLogin(Context context){
        SharedPreferences sharedPreferences=context.getSharedPreferences("QuaneLorConfigure", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("qqlogin", false);
    }
    /**
     * Reads the unprefixed general profile keys, which UserInfoPrefs.getQqProfile uses as its
     * fallback. Absent text fields get a fixed non-empty placeholder, but the icon defaults to an
     * empty string.
     */
    public static QqUserInfo getUserProfile(Context context){
        SharedPreferences sharedPreferences=context.getSharedPreferences("QuaneLorConfigure", Context.MODE_PRIVATE);
        String nickname=sharedPreferences.getString("nickname", "xxxxx");
        String province=sharedPreferences.getString("province", "xxxxx");
        String city=sharedPreferences.getString("city", "xxxxx");
        String icon=sharedPreferences.getString("icon", "");
        String gender=sharedPreferences.getString("gender", "xxxxx");
        return new QqUserInfo(nickname,province,city,icon,gender);
    }
    /**
     * Shares the "nickname" and "icon" keys with getUserProfile, though here the icon default is
     * the placeholder rather than "". The third constructor argument is filled from the "gender"
     * key, and the last two are always empty strings.
     */
    public static UserProfile getSocialProfile(Context context){
        SharedPreferences sharedPreferences=context.getSharedPreferences("QuaneLorConfigure",Context.MODE_PRIVATE);
        String nickname=sharedPreferences.getString("nickname", "xxxxx");
        String icon=sharedPreferences.getString("icon","xxxxx");
        String sign=sharedPreferences.getString("gender", "xxxxx");
        return new UserProfile(nickname,icon,sign,"","");
    }
}
