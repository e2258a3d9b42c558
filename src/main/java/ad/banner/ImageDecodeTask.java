/*
 * Decodes the image file at path with options from BitmapOptionsFactory. It passes the bitmap,
 * which is null when decoding fails, to a BannerImageUpdater on the main thread.
 */
package ad.banner;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import yx.ssp.util.ThreadUtil;
import yx.ssp.image.BitmapOptionsFactory;

public class ImageDecodeTask implements Runnable {
    public final String path;
    public final BannerAdView adView;

    public ImageDecodeTask(BannerAdView adView, String path) {
        this.adView = adView;
        this.path = path;
    }

    @Override
    public void run() {
        /*
         * Decode the image file
         */
        Bitmap image = BitmapFactory.decodeFile(path, BitmapOptionsFactory.create());

        /*
         * Update UI
         */
        ThreadUtil.runOnMainThread(new BannerImageUpdater(this, image));
    }
}
