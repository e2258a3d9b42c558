package ads.core.app.download.market.install;

/**
 * Hears the market's install result for one app store link.
 */
public interface MarketCallback {
    void onInstallResult(String appStoreLink, boolean installed);
}
