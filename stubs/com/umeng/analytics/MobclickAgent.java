// Stand-in for the Umeng analytics service: plain, called members only. It counts the calls so a
// test can check that the app told analytics.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static int resumeCount;
    public static int pauseCount;

    public static void onResume(Context context) {
        resumeCount++;
    }

    public static void onPause(Context context) {
        pauseCount++;
    }
}
