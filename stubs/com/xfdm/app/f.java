// Stand-in for an outside library known only by Call(Activity): plain, called members only. It
// keeps the last activity passed so a test can check the call.
package com.xfdm.app;

import android.app.Activity;

public class f {
    public static Activity lastActivity;

    public static void Call(Activity activity) {
        lastActivity = activity;
    }
}
