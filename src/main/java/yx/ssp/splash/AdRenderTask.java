/*
 * Builds and shows the splash ad view on the main thread, posted by the controller's showAd. It
 * inflates the layout into the controller's container, fills the image and texts from the ad data,
 * wires the skip and click listeners, then fades the container in and reports the view and show
 * events. Any exception along the way is reported as a render failure instead.
 */
package yx.ssp.splash;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.view.EventRecordFrameLayout;

import yx.ssp.log.Logger;
import yx.ssp.util.ResourceUtil;
import yx.ssp.error.ErrorCode;
import yx.ssp.image.BitmapOptionsFactory;
import yx.ssp.track.TrackEvent;

public class AdRenderTask implements Runnable {
    public final SplashAdUIController controller;

    public AdRenderTask(SplashAdUIController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        try {
            SplashAdUIController.setAdView(controller, (EventRecordFrameLayout) SplashAdUIController.getInflater(controller).inflate(ResourceUtil.getLayout("mimo_splash_view_ad"), null));
            SplashAdUIController.getContainer(controller).addView(SplashAdUIController.getAdView(controller));
            final String imagePath = SplashAdUIController.getAdData(controller).getLocalPath();
            // Without a local image path there is nothing to decode, so rendering stops here with
            // ERROR_3000 and no listeners are wired.
            if (TextUtils.isEmpty(imagePath)) {
                SplashAdUIController.onLoadFailed(controller, ErrorCode.ERROR_3000);
                return;
            }
            // decodeFile returns null for a file it cannot decode, which leaves the image view
            // empty instead of throwing.
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath, BitmapOptionsFactory.create());
            ImageView ivImage = SplashAdUIController.getAdView(controller).findViewById(ResourceUtil.getId("mimo_splash_background"));
            ivImage.setImageBitmap(bitmap);
            ((TextView) SplashAdUIController.getAdView(controller).findViewById(ResourceUtil.getId("mimo_splash_tv_adMark"))).setText(SplashAdUIController.getAdData(controller).getAdMark());
            ((TextView) SplashAdUIController.getAdView(controller).findViewById(ResourceUtil.getId("mimo_splash_title"))).setText(SplashAdUIController.getAdData(controller).getTitle());
            ((TextView) SplashAdUIController.getAdView(controller).findViewById(ResourceUtil.getId("mimo_splash_summary"))).setText(SplashAdUIController.getAdData(controller).getSummary());

            // 添加跳过按钮事件
            SplashAdUIController.getAdView(controller).findViewById(ResourceUtil.getId("mimo_splash_skip")).setOnClickListener(new CloseClickListener(this));
            // 添加点击事件
            SplashAdUIController.getAdView(controller).findViewById(ResourceUtil.getId("mimo_splash_custom_area")).setOnClickListener(new AdClickListener(this));

            // 展示
            SplashAdUIController.showSplashView(controller, SplashAdUIController.getContainer(controller));
            // VIEW is tracked and onViewCreated runs only after the view is wired and the fade-in
            // has started, so a failure above never reports a show.
            SplashAdUIController.trackEvent(controller, TrackEvent.VIEW);
            SplashAdUIController.onViewCreated(controller);
        } catch (Exception e) {
            Logger.error("SplashAdUIController", "showAd Exception:", e);
            // The listener hears of this failure twice: onAdLoadFailed with ERROR_3001 through
            // onLoadFailed, then onAdRenderFailed.
            SplashAdUIController.onLoadFailed(controller, ErrorCode.ERROR_3001);
            if (SplashAdUIController.getListener(controller) != null) {
                SplashAdUIController.getListener(controller).onAdRenderFailed();
            }
        }
    }
}
