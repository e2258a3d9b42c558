// Stand-in for the outside ad SDK's NativeAdData: plain, called members only (the getters
// yx.ssp.nativead.NativeAdWrapper implements).
package com.miui.zeus.mimo.sdk;

import java.util.List;

public interface NativeAdData {
    String getAdMark();

    int getAdStyle();

    int getAdType();

    String getButtonText();

    String getDesc();

    String getIconUrl();

    List<String> getImageList();

    String getTitle();

    String getVideoUrl();
}
