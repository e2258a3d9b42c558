/*
 * Exposes an AdInfo through the NativeAdData interface given to load listeners. Each getter
 * forwards to the wrapped ad. Before setAdData is called, the getters return null for objects and
 * 0 for the int style and type.
 */
package yx.ssp.nativead;

import com.miui.zeus.mimo.sdk.NativeAdData;

import java.util.List;

import yx.ssp.model.AdInfo;

public class NativeAdWrapper implements NativeAdData {
    private AdInfo adData;

    public void setAdData(AdInfo baseAdData) {
        adData = baseAdData;
    }

    @Override
    public String getAdMark() {
        return adData != null ? adData.getAdMark() : null;
    }

    @Override
    public int getAdStyle() {
        return adData != null ? adData.getAdStyle() : 0;
    }

    @Override
    public int getAdType() {
        return adData != null ? adData.getAdType() : 0;
    }

    @Override
    public String getButtonText() {
        return adData != null ? adData.getButtonText() : null;
    }

    @Override
    public String getDesc() {
        // The description comes from the ad's summary field.
        return adData != null ? adData.getSummary() : null;
    }

    @Override
    public String getIconUrl() {
        return adData != null ? adData.getIconUrl() : null;
    }

    @Override
    public List<String> getImageList() {
        return adData != null ? adData.getImageList() : null;
    }

    @Override
    public String getTitle() {
        return adData != null ? adData.getTitle() : null;
    }

    @Override
    public String getVideoUrl() {
        return adData != null ? adData.getVideoUrl() : null;
    }
}
