/*
 * Click handler set on the whole banner frame. It passes the view's current touch coordinates to
 * the view's listener when one is set.
 */
package ad.banner;

import android.view.View;

public class BannerClickListener implements View.OnClickListener {

   public final BannerAdView adView;

   public BannerClickListener(BannerAdView view) {
      this.adView = view;
   }

   @Override
   public void onClick(View v) {
      if (BannerAdView.getListener(this.adView) != null) {
         BannerAdView.getListener(this.adView).onAdClick(BannerAdView.getTouchInfo(this.adView));
      }

   }
}
