/*
 * Listens for download-install result broadcasts from the market app on one context, and keeps a
 * process-wide map from store links to their origin URLs. register creates and registers a single
 * MarketReceiver for one link and callback. unregister releases that receiver and removes it, so
 * the two calls pair up on the same helper instance.
 */
package yx.ssp.market;

import ads.core.app.download.market.install.MarketCallback;
import ads.core.app.download.market.install.MarketReceiver;

import android.content.Context;
import android.content.IntentFilter;

import java.util.concurrent.ConcurrentHashMap;

import yx.ssp.log.Logger;

public class MarketHelper {
    private MarketReceiver receiver;
    private Context context;
    /**
     * The map is static, so all helpers share its entries, and an entry stays until it is removed.
     */
    private static ConcurrentHashMap<String, String> cache = new ConcurrentHashMap<>();

    public MarketHelper(Context context) {
        this.context = context;
    }

    public String getCached(String appStoreLink) {
        return cache.get(appStoreLink);
    }

    public void putCached(String appStoreLink, String originUrl) {
        cache.put(appStoreLink, originUrl);
    }

    public void removeCached(String appStoreLink) {
        cache.remove(appStoreLink);
    }

    public void unregister() {
        Logger.debug("MiMarketHelper", "unRegisterMarketReceiver");

        try {
            if (receiver != null) {
                // The receiver is released before it is unregistered. A failure in either call is
                // logged and not rethrown.
                receiver.release();
                context.unregisterReceiver(receiver);
                // Clearing the field lets a later register create a new receiver.
                receiver = null;
            }
        } catch (Exception e) {
            Logger.error("MiMarketHelper", "unRegisterMarketReceiver", e);
        }
    }

    public void register(String appStoreLink, MarketCallback marketCallback) {
        Logger.debug("MiMarketHelper", "registerMarketReceiver");
        // A second register is ignored while a receiver is active, so the first link and callback
        // stay in effect until unregister.
        if (receiver != null) {
            return;
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.xiaomi.market.DOWNLOAD_INSTALL_RESULT");
        receiver = new MarketReceiver(appStoreLink);
        receiver.setCallback(marketCallback);
        context.registerReceiver(receiver, intentFilter);
    }
}
