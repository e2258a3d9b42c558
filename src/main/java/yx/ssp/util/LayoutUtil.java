package yx.ssp.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Chooses the layout of an ad's template type. An unknown type gives 0.
 */
public class LayoutUtil {
    private static final Map<String, String> LAYOUTS = new HashMap<>();

    static {
        LAYOUTS.put("interstitialImage", "mimo_interstitial_image");
        LAYOUTS.put("interstitialVideo", "mimo_interstitial_video");
        LAYOUTS.put("bannerA", "mimo_banner_view_layout_bata");
        LAYOUTS.put("bannerC", "mimo_banner_c");
        LAYOUTS.put("bannerD", "mimo_banner_d");
        LAYOUTS.put("bannerE", "mimo_banner_e");
    }

    public static int getLayoutId(String templateType) {
        String name = templateType == null ? null : LAYOUTS.get(templateType);
        return name == null ? 0 : ResourceUtil.getLayout(name);
    }
}
