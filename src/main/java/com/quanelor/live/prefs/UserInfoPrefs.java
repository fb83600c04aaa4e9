/*
 * Persists the user's counters, code, identity and third-party login data as single keys. Each
 * getter returns a fixed default when its key is absent. The WeChat and QQ profile getters fall
 * back to the general profile in ConfigPrefs the first time: they copy it into their own prefixed
 * keys and then read again.
 */
package com.quanelor.live.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import com.quanelor.live.bean.QqUserInfo;
import com.quanelor.live.bean.UserProfile;

/**
 * Uses two files. Counters and identity go under "userinfo", while sign, register time and
 * third-party login data go under "QuaneLorConfigure", which ConfigPrefs shares. Key strings are
 * matched verbatim against data already on disk, so changing one, such as "banlancecoin" or
 * "sgin", leaves earlier values unreadable.
 */
public class UserInfoPrefs {
    /**
     * Returns 0 when no balance has been stored.
     */
    public static long getBalanceCoin(Context context){
        SharedPreferences sharedPreferences=context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        return sharedPreferences.getLong("banlancecoin", 0);
    }
    /**
     * The Long is unboxed by putLong, so passing null throws NullPointerException before anything
     * is written; saveExpNew, saveExp and saveQqExpiresIn behave the same.
     */
    public static void saveBalanceCoin(Context context,Long newBalanceCoin){
        SharedPreferences sharedPreferences=context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sharedPreferences.edit();
        edit.putLong("banlancecoin", newBalanceCoin);
        edit.commit();
    }
    /**
     * saveExpNew/getExpNew use the key "newexp" and saveExp/getExp use "expnew". Swapping these
     * near-identical keys would cross the two values.
     */
    public static Long getExpNew(Context context){
        SharedPreferences sharedPreferences=context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        return sharedPreferences.getLong("newexp", 0);
    }
    public static void saveExpNew(Context context,Long expNew){
        SharedPreferences sharedPreferences=context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sharedPreferences.edit();
        edit.putLong("newexp", expNew);
        edit.commit();
    }
    public static Long getExp(Context context){
        SharedPreferences sharedPreferences=context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        return sharedPreferences.getLong("expnew", 0);
    }
    public static void saveExp(Context context,Long exp){
        SharedPreferences sharedPreferences=context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sharedPreferences.edit();
        edit.putLong("expnew", exp);
        edit.commit();
    }
    /**
     * Goes through the application context, but preferences are keyed by file name for the app, so
     * getCode reads the same "userinfo" file.
     */
    public static void saveCode(Context context,int code){
        SharedPreferences sharedPreferences=context.getApplicationContext().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sharedPreferences.edit();
        edit.putInt("code", code);
        edit.commit();
    }
    /**
     * Returns 0 when no code has been stored.
     */
    public static int getCode(Context context){
        SharedPreferences sharedPreferences=context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("code", 0);
    }
    /**
     * Stored in "QuaneLorConfigure", not "userinfo", under the key "sgin". getSign must use the same
     * file and key.
     */
    public static void saveSign(Context context,String sign){
        SharedPreferences sharedPreferences=context.getSharedPreferences("QuaneLorConfigure", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sharedPreferences.edit();
        edit.putString("sgin", sign);
        edit.commit();
    }
    public static void saveRegisterTime(Context context,String registerTime){
        SharedPreferences sharedPreferences=context.getSharedPreferences("QuaneLorConfigure", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sharedPreferences.edit();
        edit.putString("registertime", registerTime);
        edit.commit();
    }
    public static String getSign(Context context){
        SharedPreferences sharedPreferences=context.getSharedPreferences("QuaneLorConfigure", Context.MODE_PRIVATE);
        return sharedPreferences.getString("sgin", "");
    }
    /**
     * Returns "" when no register time has been stored; saveRegisterTime writes the same key in
     * "QuaneLorConfigure".
     */
    public static String getRegisterTime(Context context){
        SharedPreferences sharedPreferences=context.getSharedPreferences("QuaneLorConfigure", Context.MODE_PRIVATE);
        return sharedPreferences.getString("registertime", "");
    }
    public static String getNickname(Context context){
        SharedPreferences sharedPreferences=context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        return sharedPreferences.getString("nickname", "");
    }
    /**
     * This "nickname" lives in "userinfo" and is independent of the "nickname" key that
     * ConfigPrefs reads from "QuaneLorConfigure".
     */
    public static void saveNickname(Context context,String nickname){
        SharedPreferences sharedPreferences=context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sharedPreferences.edit();
        edit.putString("nickname", nickname);
        edit.commit();
    }
    /**
     * Returns 0 when no vsId has been stored.
     */
    public static int getVsId(Context context){
        SharedPreferences sharedPreferences=context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("vsId", 0);
    }
    public static void saveVsId(Context context,int vsId){
        SharedPreferences sharedPreferences=context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sharedPreferences.edit();
        edit.putInt("vsId", vsId);
        edit.commit();
    }
    /**
     * The WeChat access token, refresh token, union id and open id each go under their own "wx"
     * key in the shared "QuaneLorConfigure" file.
     */
    public static void saveWxAccessToken(Context context,String wxAccessToken){
        SharedPreferences sharedPreferences=context.getSharedPreferences("QuaneLorConfigure", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sharedPreferences.edit();
        edit.putString("wxaccesstoken",wxAccessToken);
        edit.commit();
    }
    public static void saveWxRefreshToken(Context context,String wxRefreshToken){
        SharedPreferences sharedPreferences=context.getSharedPreferences("QuaneLorConfigure", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sharedPreferences.edit();
        edit.putString("wxrefreshtoken",wxRefreshToken);
        edit.commit();
    }
    public static void saveWxUnionId(Context context,String wxUnionId){
        SharedPreferences sharedPreferences=context.getSharedPreferences("QuaneLorConfigure", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sharedPreferences.edit();
        edit.putString("wxunionid",wxUnionId);
        edit.commit();
    }
    /**
     * Returns "" when no union id has been stored.
     */
    public static String getWxUnionId(Context context){
        SharedPreferences sharedPreferences=context.getSharedPreferences("QuaneLorConfigure", Context.MODE_PRIVATE);
        return sharedPreferences.getString("wxunionid","");
    }
    public static void saveWxOpenId(Context context,String wxOpenId){
        SharedPreferences sharedPreferences=context.getSharedPreferences("QuaneLorConfigure", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sharedPreferences.edit();
        edit.putString("wxopenid",wxOpenId);
        edit.commit();
    }
    /**
     * Parameter order is nickname, icon, gender, province, city, which differs from saveQqProfile
     * (nickname, province, city, icon, gender). Callers must match each one separately.
     */
    public static void saveWxProfile(Context context,String nickname,String icon,String gender,String province,String city){
        SharedPreferences sharedPreferences=context.getSharedPreferences("QuaneLorConfigure", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sharedPreferences.edit();
        edit.putString("wxnickname", nickname);
        edit.putString("wxicon", icon);
        edit.putString("wxgender", gender);
        edit.putString("wxprovince", province);
        edit.putString("wxcity", city);
        edit.commit();
    }
    /**
     * An empty or absent "wxnickname" marks the WeChat profile as not yet stored and triggers the
     * copy-and-reread path. The five values are passed to the UserProfile constructor in the order
     * nickname, icon, gender, province, city.
     */
    public static UserProfile getWxProfile(Context context){
        SharedPreferences sharedPreferences=context.getSharedPreferences("QuaneLorConfigure", Context.MODE_PRIVATE);
        String nickname=sharedPreferences.getString("wxnickname", "");
        String icon=sharedPreferences.getString("wxicon", "");
        String gender=sharedPreferences.getString("wxgender", "");
        String province=sharedPreferences.getString("wxprovince", "");
        String city=sharedPreferences.getString("wxcity", "");
        UserProfile profile;
        // no WeChat profile stored yet: copy it from the general profile and read it again
        if(TextUtils.isEmpty(nickname)){
            UserProfile oldProfile=ConfigPrefs.getSocialProfile(context);
            // The old profile's getUserId, getNickName, getAvatar, getSign and getToken values
            // land in wxnickname, wxicon, wxgender, wxprovince and wxcity respectively. The
            // recursive read then takes the else branch once wxnickname holds a non-empty value.
            saveWxProfile(context, oldProfile.getUserId(), oldProfile.getNickName(), oldProfile.getAvatar(), oldProfile.getSign(), oldProfile.getToken());
            profile=getWxProfile(context);
        }else{
            profile=new UserProfile(nickname,icon,gender,province,city);
        }
        return profile;
    }
    public static void saveQqAccessToken(Context context,String qqAccessToken){
        SharedPreferences sharedPreferences=context.getSharedPreferences("QuaneLorConfigure", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sharedPreferences.edit();
        edit.putString("qqaccesstoken",qqAccessToken);
        edit.commit();
    }

    /**
     * Stored as a long under "qqexpiresin"; a null argument fails on unboxing.
     */
    public static void saveQqExpiresIn(Context context,Long qqExpiresIn){
        SharedPreferences sharedPreferences=context.getSharedPreferences("QuaneLorConfigure", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sharedPreferences.edit();
        edit.putLong("qqexpiresin",qqExpiresIn);
        edit.commit();
    }

    public static void saveQqOpenId(Context context,String qqOpenId){
        SharedPreferences sharedPreferences=context.getSharedPreferences("QuaneLorConfigure", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sharedPreferences.edit();
        edit.putString("qqopenid",qqOpenId);
        edit.commit();
    }
    /**
     * Returns "" when no QQ open id has been stored.
     */
    public static String getQqOpenId(Context context){
        SharedPreferences sharedPreferences=context.getSharedPreferences("QuaneLorConfigure", Context.MODE_PRIVATE);
        return sharedPreferences.getString("qqopenid","");
    }

    /**
     * All five fields go into one editor and a single commit, so they reach disk together.
     */
    public static void saveQqProfile(Context context,String nickname,String province,String city,String icon,String gender){
        SharedPreferences sharedPreferences=context.getSharedPreferences("QuaneLorConfigure", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sharedPreferences.edit();
        edit.putString("qqnickname", nickname);
        edit.putString("qqprovince", province);
        edit.putString("qqcity", city);
        edit.putString("qqicon", icon);
        edit.putString("qqgender", gender);
        edit.commit();
    }
    /**
     * An empty or absent "qqnickname" triggers the fallback. When the general "nickname" key is
     * absent, ConfigPrefs.getUserProfile supplies its non-empty placeholder, which is copied here,
     * so the second read takes the else branch.
     */
    public static QqUserInfo getQqProfile(Context context){
        SharedPreferences sharedPreferences=context.getSharedPreferences("QuaneLorConfigure", Context.MODE_PRIVATE);
        String qqNickname=sharedPreferences.getString("qqnickname", "");
        String qqProvince=sharedPreferences.getString("qqprovince","");
        String qqCity=sharedPreferences.getString("qqcity", "");
        String qqIcon=sharedPreferences.getString("qqicon", "");
        String qqGender=sharedPreferences.getString("qqgender", "");
        QqUserInfo info;
        // no QQ profile stored yet: copy it from the general profile and read it again
        if(TextUtils.isEmpty(qqNickname)){
            QqUserInfo oldInfo=ConfigPrefs.getUserProfile(context);
            // Fields are passed in saveQqProfile's own order, nickname, province, city, icon,
            // gender, so each value lands under its matching "qq" key.
            saveQqProfile(context, oldInfo.getNickName(), oldInfo.getProvince(), oldInfo.getCity(), oldInfo.getIcon(), oldInfo.getGender());
            info=getQqProfile(context);
        }else{
            info=new QqUserInfo(qqNickname,qqProvince,qqCity,qqIcon,qqGender);
        }
        return info;
    }
}
