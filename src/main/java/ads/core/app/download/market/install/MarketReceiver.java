package ads.core.app.download.market.install;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Receives the market's install result broadcasts and passes on those for its own app store
 * link. The broadcast names the link in EXTRA_LINK and gives EXTRA_ERROR_CODE 0 on success.
 */
public class MarketReceiver extends BroadcastReceiver {
    public static final String EXTRA_LINK = "link";
    public static final String EXTRA_ERROR_CODE = "errorCode";
    private final String appStoreLink;
    private MarketCallback callback;

    public MarketReceiver(String appStoreLink) {
        this.appStoreLink = appStoreLink;
    }

    public void setCallback(MarketCallback callback) {
        this.callback = callback;
    }

    public void release() {
        callback = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        MarketCallback target = callback;
        if (target != null && TextUtils.equals(appStoreLink, intent.getStringExtra(EXTRA_LINK))) {
            target.onInstallResult(appStoreLink, intent.getIntExtra(EXTRA_ERROR_CODE, -1) == 0);
        }
    }
}
