package ad.banner;

import android.view.View;

/**
 * A click on the close view tells the listener that the banner is closed.
 */
public class BannerCloseClickListener implements View.OnClickListener {

   public final BannerAdView adView;

   public BannerCloseClickListener(BannerAdView view) {
      this.adView = view;
   }

   @Override
   public void onClick(View v) {
      if (BannerAdView.getListener(this.adView) != null) {
         BannerAdView.getListener(this.adView).onClosed();
      }

   }
}
