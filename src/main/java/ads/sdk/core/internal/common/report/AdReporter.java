package ads.sdk.core.internal.common.report;

import android.content.Context;
import android.text.TextUtils;

import ads.core.app.download.market.install.MarketCallback;
import yx.ssp.feedback.FeedbackStore;
import yx.ssp.landing.OpenerFactory;
import yx.ssp.log.Logger;
import yx.ssp.market.MarketHelper;
import yx.ssp.model.AdInfo;

/**
 * Acts on an ad click: opens the ad's deeplink or landing page, or for an app ad with a market
 * link, the market, listening for the install result of that link.
 */
public class AdReporter<T extends AdInfo> {
    private final Context context;
    private final MarketHelper marketHelper;

    public AdReporter(Context context, FeedbackStore<T> feedbackStore) {
        this.context = context;
        this.marketHelper = new MarketHelper(context);
    }

    public void handleClick(T ad) {
        if (ad == null) {
            return;
        }
        String appStoreLink = ad.getAppStoreLink();
        if (ad.isAppAd() && !TextUtils.isEmpty(appStoreLink)) {
            marketHelper.putCached(appStoreLink, ad.getLandingPageUrl());
            marketHelper.register(appStoreLink, new InstallCallback());
            OpenerFactory.create().open(context, appStoreLink, null);
            return;
        }
        String url = TextUtils.isEmpty(ad.getDeeplink()) ? ad.getLandingPageUrl() : ad.getDeeplink();
        OpenerFactory.create().open(context, url, ad.getPackageName());
    }

    public void release() {
        marketHelper.unregister();
    }

    /**
     * When the market could not install the app, the ad's landing page opens instead.
     */
    private class InstallCallback implements MarketCallback {
        @Override
        public void onInstallResult(String appStoreLink, boolean installed) {
            Logger.debug("AdReporter", "install result ", appStoreLink, " ", installed);
            String landingPageUrl = marketHelper.getCached(appStoreLink);
            marketHelper.removeCached(appStoreLink);
            if (!installed && !TextUtils.isEmpty(landingPageUrl)) {
                OpenerFactory.create().open(context, landingPageUrl, null);
            }
        }
    }
}
