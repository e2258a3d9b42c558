/*
 * Main-thread task that fills an image ad's views. It decodes the local image file with options
 * from BitmapOptionsFactory, stores the event layout on the controller, and copies the ad mark,
 * button text, summary and brand into whichever of those text views the inflated template
 * contains.
 */
package yx.ssp.interstitial;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.TextView;

import yx.ssp.util.ResourceUtil;
import yx.ssp.image.BitmapOptionsFactory;

public class LoadImageTask implements Runnable {
    public final InterstitialUIController controller;
    public final String imagePath;

    public LoadImageTask(InterstitialUIController controller, String imagePath) {
        super();
        this.controller = controller;
        this.imagePath = imagePath;
    }

    @Override
    public void run() {
        // A file that cannot be decoded yields a null bitmap, which setImageBitmap accepts and
        // which shows no picture.
        Bitmap bitmap = BitmapFactory.decodeFile(this.imagePath, BitmapOptionsFactory.create());
        // Stored here so that click tracking can read the layout's view event info.
        InterstitialUIController.setEventLayout(this.controller, InterstitialUIController.getRootView(this.controller).findViewById(ResourceUtil.getId("mimo_interstitial_ad_image_layout")));
        ImageView pictureView = InterstitialUIController.getRootView(this.controller).findViewById(ResourceUtil.getId("mimo_interstitial_ad_picture_view"));
        TextView adMarkView = InterstitialUIController.getRootView(this.controller).findViewById(ResourceUtil.getId("mimo_interstitial_tv_adMark"));
        TextView downloadButton = InterstitialUIController.getRootView(this.controller).findViewById(ResourceUtil.getId("mimo_interstitial_download_btn"));
        TextView summaryView = InterstitialUIController.getRootView(this.controller).findViewById(ResourceUtil.getId("mimo_interstitial_summary"));
        TextView brandView = InterstitialUIController.getRootView(this.controller).findViewById(ResourceUtil.getId("mimo_interstitial_brand"));
        // Each text view is optional because templates differ; only the picture view is used
        // without a null check.
        if(adMarkView != null) {
            adMarkView.setText(InterstitialUIController.getAdInfo(this.controller).getAdMark());
        }

        if(downloadButton != null) {
            //页面按钮
            downloadButton.setText(InterstitialUIController.getAdInfo(this.controller).getButtonText());
        }

        if(summaryView != null) {
            summaryView.setText(InterstitialUIController.getAdInfo(this.controller).getSummary());
        }

        if(brandView != null) {
            brandView.setText(InterstitialUIController.getAdInfo(this.controller).getBrand());
        }

        pictureView.setImageBitmap(bitmap);
    }
}
