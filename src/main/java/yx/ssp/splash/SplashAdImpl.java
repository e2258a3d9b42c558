/*
 * Drives one splash ad request from load to display. loadAndShow clears the host container and
 * asks the loader for one ad; the first ad returned has its image resolved from the resource
 * cache, or downloaded when not cached, and is then passed to SplashAdUIController for rendering.
 * Failures at each step reach the host listener's onAdLoadFailed when a listener is set. Static
 * accessors let the helper callbacks in this package read and change the private state.
 */
package yx.ssp.splash;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.SplashAd;

import java.util.List;

import yx.ssp.model.AdInfo;
import yx.ssp.model.AdRequest;
import yx.ssp.cache.CacheManager;
import yx.ssp.cache.ResourceCache;
import yx.ssp.loader.AdLoader;
import yx.ssp.log.Logger;
import yx.ssp.util.ThreadUtil;
import yx.ssp.error.AdError;
import yx.ssp.error.ErrorCode;

public class SplashAdImpl {
    private ViewGroup container;
    private SplashAd.SplashAdListener adListener;
    private SplashAdUIController uiController = new SplashAdUIController();
    private ResourceCache resourceCache = CacheManager.getResourceCache();
    /**
     * The pending download callback, kept so destroy can unregister it; null again once a matching
     * download finishes or fails.
     */
    private DownloadListenerImpl downloadListener;

    public static ViewGroup getContainer(SplashAdImpl splashAd) {
        return splashAd.container;
    }

    public static DownloadListenerImpl setDownloadListener(SplashAdImpl splashAd, DownloadListenerImpl downloadListener) {
        splashAd.downloadListener = downloadListener;
        return downloadListener;
    }

    public static void onAdsLoaded(SplashAdImpl splashAd, List ads) {
        splashAd.handleAds(ads);
    }

    private void handleAds(List<AdInfo> ads) {
        // A null or empty ad list fails with ERROR_2001; otherwise only the first ad is used,
        // matching the request's count of one.
        if (ads == null || ads.size() == 0) {
            notifyLoadFailed(new AdError(ErrorCode.ERROR_2001));
        } else {
            resolveResource(ads.get(0));
        }
    }

    public static ResourceCache getResourceCache(SplashAdImpl splashAd) {
        return splashAd.resourceCache;
    }

    private void resolveResource(AdInfo adData) {
        String url = adData.getImageUrl();
        String path = resourceCache.getCachedPath(url);
        // A cache hit shows the ad at once with the cached path; a miss registers the listener
        // before starting the download so the result callback is not missed.
        if (!TextUtils.isEmpty(path)) {
            Logger.debug("SplashAdImpl", "Resource is cached: ", url);
            adData.setLocalPath(path);
            showAd(adData);
        } else {
            Logger.debug("SplashAdImpl", "Start download resource: ", url);
            DownloadListenerImpl downloadListener = setDownloadListener(this, new DownloadListenerImpl(adData));
            resourceCache.addListener(downloadListener);
            resourceCache.download(url);
        }
    }

    public static void onAdReady(SplashAdImpl splashAd, AdInfo adData) {
        splashAd.showAd(adData);
    }

    private void showAd(AdInfo adData) {
        // onAdLoaded fires here, before the UI controller posts its render task, so the host gets
        // it before any show or render callback.
        if (adListener != null) {
            adListener.onAdLoaded();
        }
        uiController.showAd(adData, container, adListener);
    }

    public static void onLoadFailed(SplashAdImpl splashAd, AdError adError) {
        splashAd.notifyLoadFailed(adError);
    }

    private void handleError(AdError error) {
        notifyLoadFailed(error);
    }

    private void notifyLoadFailed(AdError error) {
        Logger.error("SplashAdImpl", "notifyLoadFailed error.code=" + error.getCode() + ",error.msg=" + error.getMessage());
        if (adListener != null) {
            adListener.onAdLoadFailed(error.getCode(), error.getMessage());
        }
    }

    public static void onLoadError(SplashAdImpl splashAd, AdError adError) {
        splashAd.handleError(adError);
    }

    public void destroy() {
        Logger.debug("SplashAdImpl", "destroy");
        if (uiController != null) {
            uiController.destroy();
        }
        // Detaches the pending download callback from the cache before forgetting it.
        resourceCache.removeListener(downloadListener);
        downloadListener = null;
    }

    public void loadAndShow(ViewGroup viewGroup, String upId, SplashAd.SplashAdListener listener) {
        Logger.debug("SplashAdImpl", "loadAndShow upId=", upId);
        // The container must be set before ClearViewsTask is posted, because that task reads it
        // when it runs on the main thread.
        container = viewGroup;
        ThreadUtil.runOnMainThread(new ClearViewsTask(this));
        this.adListener = listener;
        AdRequest request = new AdRequest();
        request.adCount = 1;
        request.tagId = upId;
        request.callback = new LoadCallback(this);
        AdLoader.getInstance().load(request);
    }

    public class DownloadListenerImpl implements ResourceCache.DownloadCallback {
        private AdInfo adData;

        private DownloadListenerImpl(AdInfo adData) {
            this.adData = adData;
        }

        @Override
        public void onDownloadFailed(String url) {
            Logger.error("SplashAdImpl", "Resource download failed: " + url);
            // Only callbacks for this ad's image URL are acted on; after handling one, the
            // listener unregisters itself and clears the pending reference.
            if (adData != null && TextUtils.equals(url, adData.getImageUrl())) {
                onLoadError(SplashAdImpl.this, new AdError(ErrorCode.ERROR_3000));
                getResourceCache(SplashAdImpl.this).removeListener(this);
                setDownloadListener(SplashAdImpl.this, null);
            }
        }

        @Override
        public void onDownloadSuccess(String url) {
            Logger.debug("SplashAdImpl", "Resource download successful: ", url);
            if (adData != null && TextUtils.equals(url, adData.getImageUrl())) {
                // The local path is read back from the cache and stored on the ad before showing,
                // because AdRenderTask decodes the image from that path.
                adData.setLocalPath(getResourceCache(SplashAdImpl.this).getCachedPath(url));
                onAdReady(SplashAdImpl.this, adData);
                getResourceCache(SplashAdImpl.this).removeListener(this);
                setDownloadListener(SplashAdImpl.this, null);
            }
        }
    }
}
