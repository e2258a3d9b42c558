/*
 * Forwards a click on the banner to the ad view's listener, passing the view's touch info, and
 * does nothing when no listener is set.
 */
package ad.banner;

import android.view.View;

public class BannerAdClickListener implements View.OnClickListener {
    public final BannerAdView adView;

    public BannerAdClickListener(BannerAdView adView) {
        this.adView = adView;
    }

    @Override
    public void onClick(View view) {
        if (BannerAdView.getListener(adView) != null) {
            BannerAdView.getListener(adView).onAdClick(BannerAdView.getTouchInfo(adView));
        }
    }
}
