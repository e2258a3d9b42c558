/*
 * Runs the UI half of banner image loading: ImageDecodeTask posts it through
 * ThreadUtil.runOnMainThread with the decoded bitmap. It reaches the ad view through the task's
 * adView field and fills one of two layouts. It then reports the outcome to the view:
 * notifyCreateFailed on a null bitmap, otherwise notifyCreateSuccess.
 */
package ad.banner;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.widget.ImageView;
import yx.ssp.log.Logger;
import yx.ssp.util.ResourceUtil;

public class BannerImageUpdater implements Runnable {
    public final Bitmap bitmap;
    public final ImageDecodeTask decodeTask;

    public BannerImageUpdater(ImageDecodeTask task, Bitmap bitmap) {
        this.decodeTask = task;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // A bitmap that failed to decode is null, and creation is reported as failed.
        if (bitmap == null) {
            decodeTask.adView.notifyCreateFailed();
            return;
        }
        // The flipper layout also fills in the summary and runs the download button steps. The
        // other layout only sets the image and the mark.
        if (!BannerAdView.isLayoutBata(decodeTask.adView)) {
            Logger.debug("BannerAdView", "isBannerA");
            // Clearing first keeps repeated runs from piling up children, so the flipper holds
            // exactly the two items added below.
            BannerAdView.getFlipper(decodeTask.adView).removeAllViews();
            // Two items with the same bitmap give the flipper something to alternate between; with
            // one child there is nothing to flip to.
            for (int i = 0; i < 2; i++) {
                ImageView imageView = (ImageView) LayoutInflater
                        .from(BannerAdView.getHostContext(decodeTask.adView))
                        .inflate(ResourceUtil.getLayout("mimo_banner_item_image"), null);
                imageView.setImageBitmap(bitmap);
                BannerAdView.getFlipper(decodeTask.adView).addView(imageView);
            }
            BannerAdView.getFlipper(decodeTask.adView).setFlipInterval(3000);
            // Flipping starts only once both items are in place.
            BannerAdView.getFlipper(decodeTask.adView).startFlipping();
            BannerAdView.getAdMarkView(decodeTask.adView).setText(BannerAdView.getAd(decodeTask.adView).getAdMark());
            BannerAdView.getSummaryView(decodeTask.adView).setText(BannerAdView.getAd(decodeTask.adView).getSummary());
            BannerAdView.updateDownloadTextIfTypeC(decodeTask.adView);
            BannerAdView.updateDownloadButtonIfTypeD(decodeTask.adView);
            BannerAdView.animateDownloadIfBannerE(decodeTask.adView);
        } else {
            /*
             * Image Style, no flipping
             */
            Logger.debug("BannerAdView", "BannerB");
            BannerAdView.getImageView(decodeTask.adView).setImageBitmap(bitmap);
            BannerAdView.getAdMarkView(decodeTask.adView).setText(BannerAdView.getAd(decodeTask.adView).getAdMark());
        }
        // Both layout branches reach this, so success is reported only after the views are filled.
        decodeTask.adView.notifyCreateSuccess();
    }
}
