package yx.ssp.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import yx.ssp.http.BaseResponse;

/**
 * The fetchAds answer: the ads array and the extra object with the refresh settings.
 */
public class AdResponse extends BaseResponse {
    // No initializers: parseData runs inside the super constructor.
    private JSONArray ads;
    private JSONObject extra;

    private AdResponse(String content) throws JSONException {
        super(content);
    }

    public static AdResponse parse(String content) throws JSONException {
        return new AdResponse(content);
    }

    @Override
    public void parseData(JSONObject jsonObject) {
        ads = jsonObject.optJSONArray("ads");
        extra = jsonObject.optJSONObject("extra");
    }

    public JSONArray getAds() {
        return ads;
    }

    public JSONObject getExtra() {
        return extra;
    }

    public boolean hasAds() {
        return ads != null && ads.length() > 0;
    }

    @Override
    public boolean hasContent() {
        return hasAds();
    }
}
