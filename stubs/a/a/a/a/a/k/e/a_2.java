// Stand-in for the outside ad SDK's popup window (a.a.a.a.a.k.e.a_2): plain, called members only.
// A PopupWindow that tells its window listener when it is shown (b) and dismissed (a).
package a.a.a.a.a.k.e;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

public class a_2 extends PopupWindow {
    private a_3 windowListener;

    public a_2(Context context) {
        super(context);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (windowListener != null) {
                    windowListener.a(a_2.this);
                }
            }
        });
    }

    public void setOutsideDismiss(boolean outsideDismiss) {
        setOutsideTouchable(outsideDismiss);
        setFocusable(outsideDismiss);
    }

    public void setOnWindowListener(a_3 listener) {
        windowListener = listener;
    }

    /** Sets the content view. */
    public void a(View contentView) {
        setContentView(contentView);
    }

    /** Shows the window at a location in parent's window and reports it shown. */
    public void a(View parent, int gravity, int x, int y) {
        showAtLocation(parent, gravity, x, y);
        if (windowListener != null) {
            windowListener.b(this);
        }
    }

    /** Called once the video content is in place; nothing to do here. */
    public void a() {
    }

    /** Called when the video ends; nothing to do here. */
    public void b() {
    }

    public boolean c() {
        return isShowing();
    }

    public void cancel() {
        dismiss();
    }

    public interface a_3 {
        /** Dismissed. */
        void a(a_2 window);

        /** Shown. */
        void b(a_2 window);
    }
}
