package yx.ssp.util;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * What SSPSdk.init hands the SDK: the host application, its SSP app id and the debug flag, and
 * the one main-thread Handler that the SDK posts to.
 */
public class AppContext {
    private static Application application;
    private static String appId;
    private static boolean debug;
    private static Handler mainHandler;

    public static void init(Application app, String sspAppId, boolean isDebug) {
        application = app;
        appId = sspAppId;
        debug = isDebug;
    }

    public static Context getContext() {
        return application;
    }

    public static Application getApplication() {
        return application;
    }

    public static String getAppId() {
        return appId;
    }

    public static boolean isDebug() {
        return debug;
    }

    /**
     * Nothing selects the staging server, so requests go to the production host.
     */
    public static boolean isStaging() {
        return false;
    }

    public static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
