package ads.sdk.core.internal.common.exposure;

import android.graphics.Rect;
import android.os.Handler;
import android.view.View;

/**
 * Checks on the handler's thread whether the view is on screen, and tells the listener once it is;
 * until then it checks again after a short delay.
 */
public class ExposureTask implements Runnable {
    private static final long CHECK_INTERVAL = 500;
    private final Handler handler;
    private final View view;
    private final ExposureListener listener;

    public ExposureTask(Handler handler, View view, ExposureListener listener) {
        this.handler = handler;
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void run() {
        Rect rect = new Rect();
        if (view != null && view.isShown() && view.getGlobalVisibleRect(rect) && !rect.isEmpty()) {
            listener.onAdShow();
        } else {
            handler.postDelayed(this, CHECK_INTERVAL);
        }
    }

    public interface ExposureListener {
        void onAdShow();
    }
}
