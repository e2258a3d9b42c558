// Stand-in for the outside ad SDK's FeedVideoView: plain, called members only. It plays nothing:
// it shows the ad's image, reports start when attached, pause and resume on h() and j(), and has
// a close child (tag "close") whose click tells the listener a().
package com.miui.zeus.mimo.sdk.video.feed;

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

public class FeedVideoView extends FrameLayout {
    private final ImageView imageView;
    private AdInfo adInfo;
    private b listener;

    public FeedVideoView(Context context) {
        this(context, null);
    }

    public FeedVideoView(Context context, AttributeSet attrs) {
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
                if (listener != null) {
                    listener.a();
                }
            }
        });
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
    }

    /**
     * Binds the ad and shows its image (or, failing that, its cover) from the local file.
     */
    public void a(AdInfo adInfo) {
        this.adInfo = adInfo;
        String path = adInfo.getLocalPath();
        if (TextUtils.isEmpty(path)) {
            path = adInfo.getCoverLocalPath();
        }
        if (!TextUtils.isEmpty(path)) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(path));
        }
    }

    public void setInteractionListener(b listener) {
        this.listener = listener;
    }

    /** Pause. */
    public void h() {
        if (listener != null) {
            listener.onVideoPause();
        }
    }

    /** Resume. */
    public void j() {
        if (listener != null) {
            listener.onVideoResume();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (adInfo != null && listener != null) {
            listener.onVideoStart();
        }
    }

    public interface b {
        /** Close. */
        void a();

        void onVideoStart();

        void onVideoPause();

        void onVideoResume();
    }
}
