/*
 * Returns fresh BitmapFactory options on every call, asking for ARGB_8888: four bytes per pixel,
 * with alpha.
 */
package yx.ssp.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapOptionsFactory {
    public static BitmapFactory.Options create() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return options;
    }
}
