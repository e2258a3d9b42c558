package yx.ssp.feedback;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import yx.ssp.track.TrackEvent;

/**
 * Keeps the latest record of each event in the SharedPreferences file of the given name: when it
 * happened, the ad, and for a click where the touch was.
 */
public class FeedbackStore<T> {
    private static final Gson GSON = new Gson();
    private final SharedPreferences preferences;

    public FeedbackStore(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void record(TrackEvent event, T ad) {
        record(event, ad, null);
    }

    public void record(TrackEvent event, T ad, TouchInfo touchInfo) {
        JsonObject entry = new JsonObject();
        entry.addProperty("time", System.currentTimeMillis());
        entry.add("ad", GSON.toJsonTree(ad));
        if (touchInfo != null) {
            entry.add("touch", GSON.toJsonTree(touchInfo));
        }
        preferences.edit().putString(event.getValue(), entry.toString()).apply();
    }
}
