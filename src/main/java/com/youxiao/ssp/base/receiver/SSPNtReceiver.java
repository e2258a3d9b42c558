/*
 * Handles the two notification actions by the intent's action. A click logs the id and title and
 * opens the url through OpenerFactory; a delete only logs.
 */
package com.youxiao.ssp.base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import yx.ssp.landing.OpenerFactory;
import yx.ssp.log.Logger;

/**
 * Receives the taps and swipes of the SDK's push notification: a tap opens the message's url.
 */
public class SSPNtReceiver extends BroadcastReceiver {
    public static final String ACTION_CLICK = "com.youxiao.ssp.action.NOTIFY_CLICK";
    public static final String ACTION_DELETE = "com.youxiao.ssp.action.NOTIFY_DELETE";
    public static final String EXTRA_ID = "extra_id";
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_URL = "extra_url";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing id reads as 0 and is used only in the logs.
        int id = intent.getIntExtra(EXTRA_ID, 0);
        if (ACTION_CLICK.equals(intent.getAction())) {
            Logger.debug("SSPNtReceiver", "click id=", id, ",title=", intent.getStringExtra(EXTRA_TITLE));
            // Passes null as the package name, so only the url decides what opens.
            OpenerFactory.create().open(context, intent.getStringExtra(EXTRA_URL), null);
        } else if (ACTION_DELETE.equals(intent.getAction())) {
            Logger.debug("SSPNtReceiver", "delete id=", id, ",title=", intent.getStringExtra(EXTRA_TITLE));
        }
    }
}
