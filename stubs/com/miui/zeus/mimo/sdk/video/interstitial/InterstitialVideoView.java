// Stand-in for the outside ad SDK's InterstitialVideoView: plain, called members only. It plays
// nothing: it shows the ad's cover image, reports start when attached, pause and resume on h()
// and j(), stops quietly on i(), and has a close child (tag "close") whose click tells the
// controller a().
package com.miui.zeus.mimo.sdk.video.interstitial;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import yx.ssp.model.AdInfo;

public class InterstitialVideoView extends FrameLayout {
    private final ImageView imageView;
    private AdInfo adInfo;
    private a_2 controller;
    private boolean stopped;

    public InterstitialVideoView(Context context) {
        this(context, null);
    }

    public InterstitialVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView close = new TextView(context);
        close.setText("Close");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(0x80000000);
        close.setTag("close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controller != null) {
                    controller.a();
                }
            }
        });
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
    }

    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
        stopped = false;
        String path = adInfo.getCoverLocalPath();
        if (!TextUtils.isEmpty(path)) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(path));
        }
    }

    public void setInterstitialMediaController(a_2 controller) {
        this.controller = controller;
    }

    /** Pause. */
    public void h() {
        if (controller != null && !stopped) {
            controller.onVideoPause();
        }
    }

    /** Stop: no further events. */
    public void i() {
        stopped = true;
    }

    /** Resume. */
    public void j() {
        if (controller != null && !stopped) {
            controller.onVideoResume();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (adInfo != null && controller != null && !stopped) {
            controller.onVideoStart();
        }
    }

    public interface a_2 {
        /** Close. */
        void a();

        void onAdClick();

        void onVideoEnd();

        void onVideoPause();

        void onVideoResume();

        void onVideoStart();
    }
}
