package ad.banner;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import yx.ssp.util.Logger;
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
        // The flipper layout also fills in the summary and runs the refresh and hide steps. The
        // other layout only sets the image and the mark.
        if (!decodeTask.adView.isLayoutBata()) {
            Logger.d("BannerAdView", "isBannerA");
            decodeTask.adView.getFlipper().removeAllViews();
            // Two items hold the same bitmap, so the flipper has two children to alternate
            // between.
            for (int i = 0; i < 2; i++) {
                View inflatedView = LayoutInflater
                        .from(decodeTask.adView.getHostContext())
                        .inflate(ResourceUtil.getLayoutId("mimo_banner_item_image"), null);
                ImageView mImageView = (ImageView) inflatedView;
                mImageView.setImageBitmap(bitmap);
                decodeTask.adView.getFlipper().addView(mImageView);
            }
            decodeTask.adView.getFlipper().setFlipInterval(3000);
            decodeTask.adView.getFlipper().startFlipping();
            decodeTask.adView.getAdMarkView().setText(decodeTask.adView.getAd().getAdMark());
            decodeTask.adView.getSummaryView().setText(decodeTask.adView.getAd().getSummary());
            decodeTask.adView.refreshViews();
            decodeTask.adView.refreshState();
            decodeTask.adView.triggerHide();
        } else {
            /*
             * Image Style, no flipping
             */
            Logger.d("BannerAdView", "BannerB");
            // The bitmap is null if decoding failed, and it is still set here as is.
            decodeTask.adView.getImageView().setImageBitmap(bitmap);
            decodeTask.adView.getAdMarkView().setText(decodeTask.adView.getAd().getAdMark());
        }
        // Reached on both layout branches, after the views have been filled.
        decodeTask.adView.notifyCreateSuccess();
    }
}
