/*
 * Restyles the ad view's download button as white text on a solid background.
 */
package ad.banner;

import android.graphics.Color;
import yx.ssp.util.ResourceUtil;

public class DownloadButtonStyler implements Runnable {
    public final BannerAdView adView;

    public DownloadButtonStyler(BannerAdView adView) {
        this.adView = adView;
    }

    @Override
    public void run() {
        BannerAdView.getDownloadView(adView).setTextColor(Color.WHITE);
        // The drawable is looked up by resource name at run time through ResourceUtil.
        BannerAdView.getDownloadView(adView).setBackgroundResource(ResourceUtil.getDrawable("mimo_banner_download_solid_bg"));
    }
}
