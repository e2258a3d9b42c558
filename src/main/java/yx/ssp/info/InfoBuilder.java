/*
 * Three builders, each returning a new JSON object. One gives the device's model, maker, OS
 * release and screen size in pixels. One gives the default locale's language and country. One
 * gives the app's package name with the app id kept by AppContext.
 */
package yx.ssp.info;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

import yx.ssp.util.AppContext;

/**
 * The device, user and app parts of the ad request's client info.
 */
public class InfoBuilder {
    public static JSONObject buildDeviceInfo(Context context) throws JSONException {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        JSONObject deviceInfo = new JSONObject();
        deviceInfo.put("model", Build.MODEL);
        deviceInfo.put("make", Build.MANUFACTURER);
        deviceInfo.put("osVersion", Build.VERSION.RELEASE);
        // DisplayMetrics follows the current orientation, so width and height swap when the screen
        // rotates.
        deviceInfo.put("screenWidth", metrics.widthPixels);
        deviceInfo.put("screenHeight", metrics.heightPixels);
        return deviceInfo;
    }

    public static JSONObject buildUserInfo(Context context) throws JSONException {
        JSONObject userInfo = new JSONObject();
        userInfo.put("language", Locale.getDefault().getLanguage());
        // May be an empty string when the locale names no country.
        userInfo.put("country", Locale.getDefault().getCountry());
        return userInfo;
    }

    public static JSONObject buildAppInfo(Context context) throws JSONException {
        JSONObject appInfo = new JSONObject();
        appInfo.put("packageName", context.getPackageName());
        appInfo.put("appId", AppContext.getAppId());
        return appInfo;
    }
}
