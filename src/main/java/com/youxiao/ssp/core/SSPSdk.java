package com.youxiao.ssp.core;

import android.app.Application;

import yx.ssp.notify.NotificationHelper;
import yx.ssp.util.AppContext;

/**
 * The SDK's entry for the host app.
 */
public class SSPSdk {
    private static boolean reqPermission = true;

    /**
     * Keeps the application, the SSP app id and the debug flag for the SDK, and makes the push
     * notification channel. Safe to call again.
     */
    public static void init(Application application, String appId, boolean debug) {
        AppContext.init(application, appId, debug);
        NotificationHelper.createDefaultChannel();
    }

    /**
     * Whether the SDK may ask the user for permissions.
     */
    public static void setReqPermission(boolean request) {
        reqPermission = request;
    }

}
