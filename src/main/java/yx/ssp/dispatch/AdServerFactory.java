/*
 * Each call returns a new ad request client, pointing at the staging or the production fetch
 * endpoint according to the app's staging flag.
 */
package yx.ssp.dispatch;

import yx.ssp.util.AppContext;

public class AdServerFactory {
    public static MimoAdRequest createServer() {
        if (AppContext.isStaging()) {
            return new MimoAdRequest("http://test.ads.example/union/fetchAds");
        }
        return new MimoAdRequest("http://api.ads.example/union/fetchAds");
    }
}
