/*
 * Builds a JSON object with the current time in epoch milliseconds and the default time zone's ID,
 * such as Europe/Paris, both read fresh on each call.
 */
package yx.ssp.env;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.TimeZone;

/**
 * When and where the request is made.
 */
public class ContextInfo {
    public static JSONObject build(Context context) throws JSONException {
        JSONObject info = new JSONObject();
        info.put("time", System.currentTimeMillis());
        info.put("timeZone", TimeZone.getDefault().getID());
        return info;
    }
}
