/*
 * Loads one interstitial ad and reports success only once the ad's files are on disk. load()
 * resets state and asks the ad loader for one ad; CallbackForwarder passes the result to
 * onAdsLoaded, which moves to the executor, where DispatchFirstAdTask calls
 * callBackDataToMediation and then prepareResources. prepareResources marks each needed file ready
 * from the cache or starts a download, and ResourceLoadListener marks the rest ready as their
 * downloads finish. deliverIfReady posts success to the main thread once the main, cover and
 * end-card flags are all true. show() and destroy() hand off to the UI controller.
 */
package yx.ssp.interstitial;

import android.app.Activity;
import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.InterstitialAd;

import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONArray;

import yx.ssp.model.AdInfo;
import yx.ssp.model.AdRequest;
import yx.ssp.cache.CacheManager;
import yx.ssp.cache.ResourceCache;
import yx.ssp.loader.AdLoader;
import yx.ssp.log.Logger;
import yx.ssp.thread.ExecutorHolder;
import yx.ssp.util.ThreadUtil;
import yx.ssp.error.AdError;
import yx.ssp.error.ErrorCode;

public class InterstitialAdImpl {
    /**
     * Download callback registered with the resource cache while files are pending. It compares
     * each reported URL with the ad's main, cover and end-card URLs to set the matching ready flag
     * and local path.
     */
    public class ResourceLoadListener implements ResourceCache.DownloadCallback {
        /**
         * Ad captured by startDownload, which prepareResources calls only after storing the
         * current ad.
         */
        private AdInfo adInfo;

        private ResourceLoadListener(AdInfo adInfo) {
            super();
            this.adInfo = adInfo;
        }

        @Override  // yx.ssp.cache.ResourceCache$DownloadCallback
        public void onDownloadFailed(String url) {
            Logger.error("InterstitialAdImpl", "Resource download failed: "+url);
            // A failed main, cover or end-card resource ends the load. Other URLs are only logged.
            if(this.adInfo != null && (TextUtils.equals(url, this.adInfo.getMainResourceUrl())
                    || TextUtils.equals(url, this.adInfo.getCoverUrl())
                    || TextUtils.equals(url, this.adInfo.getEndCardUrl()))) {
                // The failure is posted to the main thread. The listener is then removed and
                // cleared, so later events are ignored and the next startDownload registers a new
                // listener.
                InterstitialAdImpl.this.postLoadFailed(new AdError(ErrorCode.ERROR_3000));
                //移除下载回调
                InterstitialAdImpl.getResourceCache(InterstitialAdImpl.this).removeListener(this);
                InterstitialAdImpl.setResourceListener(InterstitialAdImpl.this, null);
            }
        }

        @Override  // yx.ssp.cache.ResourceCache$DownloadCallback
        public void onDownloadSuccess(String url) {
            Logger.debug("InterstitialAdImpl", "Resource download successful: ", url);
            if(this.adInfo != null) {
                if(TextUtils.equals(url, this.adInfo.getMainResourceUrl())) {
                    InterstitialAdImpl.setMainResourceReady(InterstitialAdImpl.this, true);
                    this.adInfo.setMainResourceLocalPath(InterstitialAdImpl.getResourceCache(InterstitialAdImpl.this).getCachedPath(url));
                } else if(TextUtils.equals(url, this.adInfo.getCoverUrl())) {
                    InterstitialAdImpl.setCoverResourceReady(InterstitialAdImpl.this, true);
                    InterstitialAdImpl.getAdInfo(InterstitialAdImpl.this).setCoverLocalPath(InterstitialAdImpl.getResourceCache(InterstitialAdImpl.this).getCachedPath(url));
                } else if(TextUtils.equals(url, InterstitialAdImpl.getAdInfo(InterstitialAdImpl.this).getEndCardUrl())) {
                    InterstitialAdImpl.setEndCardReady(InterstitialAdImpl.this ,true);
                    InterstitialAdImpl.getAdInfo(InterstitialAdImpl.this).setEndCardLocalPath(InterstitialAdImpl.getResourceCache(InterstitialAdImpl.this).getCachedPath(url));
                }
            }

            // Runs after every reported success, including URLs of no interest, but deliverIfReady
            // acts only once all three flags are true. Example: for a video ad whose main file is
            // cached while the cover and end card download, the first success leaves one flag
            // false, and the second sets it and delivers.
            InterstitialAdImpl.onResourceReady(InterstitialAdImpl.this);
        }
    }
    /**
     * Ad stored by the latest prepareResources and passed on by show(); it is null until a load
     * has reached that step.
     */
    private AdInfo adInfo;
    /**
     * Readiness of the three files. A file the ad does not need is marked ready up front, and
     * load() and a delivery both clear all three.
     */
    private boolean coverResourceReady;
    private boolean endCardReady;
    private boolean mainResourceReady;
    /**
     * Listener of the latest load(); both success and failure are reported here.
     */
    private InterstitialAd.InterstitialAdLoadListener loadListener;
    private ResourceCache resourceCache;
    /**
     * Non-null only while a download listener is registered with the cache, so all downloads for
     * one ad share a single listener.
     */
    private ResourceLoadListener resourceListener;
    private InterstitialUIController uiController;

    public InterstitialAdImpl() {

        super();
        this.mainResourceReady = false;
        this.coverResourceReady = false;
        this.endCardReady = false;
        this.resourceCache = CacheManager.getResourceCache();
        this.uiController = new InterstitialUIController();
    }

    public static ResourceLoadListener setResourceListener(InterstitialAdImpl adImpl, ResourceLoadListener resourceLoadListener) {
        adImpl.resourceListener = resourceLoadListener;
        return resourceLoadListener;
    }

    /**
     * Registers the listener before the first download starts, so no completion is missed; later
     * calls for the same ad only start more downloads.
     */
    private void startDownload(String resourceUrl) {
        if(this.resourceListener == null) {
            this.resourceListener = new ResourceLoadListener(this.adInfo);
            this.resourceCache.addListener(this.resourceListener);
        }

        this.resourceCache.download(resourceUrl);
    }

    private void onAdsLoaded(List<AdInfo> list) {
        ExecutorHolder.EXECUTOR.submit(new DispatchFirstAdTask(this, list));
    }

    public static void onResourceReady(InterstitialAdImpl adImpl) {
        adImpl.deliverIfReady();
    }

    public static void onAdsLoaded(InterstitialAdImpl adImpl, List list) {
        adImpl.onAdsLoaded(list);
    }

    public static void callBackDataToMediation(InterstitialAdImpl adImpl, AdInfo adInfo) {
        adImpl.callBackDataToMediation(adInfo);
    }

    /**
     * Passes the ad's weight array to the load listener by reflection, and only when the
     * listener's class string contains one of the two adapter names. Without weight data it
     * returns early. A reflection failure is only logged, and the load goes on.
     */
    private void callBackDataToMediation(AdInfo adInfo) {
        if(adInfo.getDspWeight() == null) {
            Logger.debug("InterstitialAdImpl", "callBackDataToMediation:  jsonArray is null");
            return;
        }

        try {
            if((this.loadListener.getClass().toString().contains("MiMoAdFullScreenInterstitialAdapter")) || (this.loadListener.getClass().toString().contains("MiMoAdInterstitialAdapter"))) {
                Method method = Class.forName("com.xiaomi.ad.mediation.mimo.MediationInterstitialAdLoadListener").getMethod("setDspWeight", JSONArray.class);
                method.setAccessible(true);
                method.invoke(this.loadListener, adInfo.getDspWeight());
            }
        }
        catch(Exception e) {
            Logger.debug("InterstitialAdImpl", "callBackDataToMediation:", e);
        }
    }

    /**
     * Download failures reach the load listener on the main thread through NotifyLoadFailedTask.
     */
    private void postLoadFailed(AdError adError) {
        ThreadUtil.runOnMainThread(new NotifyLoadFailedTask(this, adError));
    }

    public static boolean setEndCardReady(InterstitialAdImpl adImpl, boolean endCardReady) {
        adImpl.endCardReady = endCardReady;
        return endCardReady;
    }

    public static InterstitialAd.InterstitialAdLoadListener getLoadListener(InterstitialAdImpl adImpl) {
        return adImpl.loadListener;
    }

    /**
     * After success the download listener is unregistered and cleared and the flags reset. This
     * stops later cache downloads, or a check racing on another thread, from calling notifySuccess
     * again.
     */
    private synchronized void deliverIfReady() {
        // Example: for an image ad whose main file is cached, prepareResources sets all three
        // flags before calling here, so success is posted at once without any download.
        if(this.mainResourceReady && this.coverResourceReady && this.endCardReady) {
            this.notifySuccess();
            this.resourceCache.removeListener(this.resourceListener);
            this.resourceListener = null;
            this.mainResourceReady = this.coverResourceReady = this.endCardReady = false;
        }
    }

    public static void prepareResources(InterstitialAdImpl adImpl, AdInfo adInfo) {
        adImpl.prepareResources(adInfo);
    }

    /**
     * The ad is stored first because startDownload captures this.adInfo for the listener. A
     * non-empty cached path is stored on the ad and marks that file ready; otherwise a download
     * starts and the listener completes it.
     */
    private void prepareResources(AdInfo adInfo) {
        this.adInfo = adInfo;
        String mainUrl = adInfo.getMainResourceUrl();
        String mainPath = this.resourceCache.getCachedPath(mainUrl);
        if(!TextUtils.isEmpty(mainPath)) {
            Logger.debug("InterstitialAdImpl", "Resource is cached: ", mainUrl);
            adInfo.setMainResourceLocalPath(mainPath);
            this.mainResourceReady = true;
        }
        else {
            Logger.debug("InterstitialAdImpl", "Start download resource: ", mainUrl);
            this.startDownload(mainUrl);
        }

        // Only video ads need a cover, and possibly an end card. An image ad marks both ready, so
        // only its main file is waited for.
        if(adInfo.isVideoAd()) {
            String coverUrl = adInfo.getCoverUrl();
            String coverPath = this.resourceCache.getCachedPath(coverUrl);
            if(!TextUtils.isEmpty(coverPath)) {
                Logger.debug("InterstitialAdImpl", "Resource is cached: ", coverUrl);
                adInfo.setCoverLocalPath(coverPath);
                this.coverResourceReady = true;
            }
            else {
                Logger.debug("InterstitialAdImpl", "Start download resource: ", coverUrl);
                this.startDownload(coverUrl);
            }

            String endCardUrl = adInfo.getEndCardUrl();
            // An empty end-card URL means no end card is needed, so it counts as ready.
            if(!TextUtils.isEmpty(endCardUrl)) {
                String endCardPath = this.resourceCache.getCachedPath(endCardUrl);
                if(TextUtils.isEmpty(endCardPath)) {
                    Logger.debug("InterstitialAdImpl", "Start download resource: ", endCardUrl);
                    this.startDownload(endCardUrl);
                }
                else {
                    Logger.debug("InterstitialAdImpl", "Resource is cached: ", endCardUrl);
                    adInfo.setEndCardLocalPath(endCardPath);
                    this.endCardReady = true;
                }
            }
            else {
                this.endCardReady = true;
            }
        }
        else {
            this.endCardReady = true;
            this.coverResourceReady = true;
        }

        // Delivers at once if every file was cached; otherwise the final download callback
        // triggers delivery.
        this.deliverIfReady();
    }

    /**
     * Runs on the caller's thread: DispatchFirstAdTask and CallbackForwarder call it off the main
     * thread, NotifyLoadFailedTask on it.
     */
    private void failLoadListener(AdError adError) {
        if(this.loadListener != null) {
            this.loadListener.onAdLoadFailed(adError.getCode(), adError.getMessage());
        }
    }

    public static void failLoadListener(InterstitialAdImpl adImpl, AdError adError) {
        adImpl.failLoadListener(adError);
    }

    public static boolean setMainResourceReady(InterstitialAdImpl adImpl, boolean mainResourceReady) {
        adImpl.mainResourceReady = mainResourceReady;
        return mainResourceReady;
    }

    public static ResourceCache getResourceCache(InterstitialAdImpl adImpl) {
        return adImpl.resourceCache;
    }

    private void notifySuccess() {
        ThreadUtil.runOnMainThread(new NotifyLoadSuccessTask(this));
    }

    public static boolean setCoverResourceReady(InterstitialAdImpl adImpl, boolean coverResourceReady) {
        adImpl.coverResourceReady = coverResourceReady;
        return coverResourceReady;
    }

    public static AdInfo getAdInfo(InterstitialAdImpl adImpl) {
        return adImpl.adInfo;
    }

    /**
     * Tears down any UI that is showing and drops the download listener, so pending downloads no
     * longer update this ad.
     */
    public void destroy() {
        this.uiController.destroy();
        this.resourceCache.removeListener(this.resourceListener);
        this.resourceListener = null;
    }

    public void show(Activity activity, InterstitialAd.InterstitialAdInteractionListener interactionListener) {
        // A null ad, as before any completed load, becomes a render failure in the controller.
        this.uiController.show(activity, this.adInfo, interactionListener);
    }

    public void load(String upId, InterstitialAd.InterstitialAdLoadListener loadListener) {
        // Flags and the download listener are reset so a previous load does not count for this one.
        this.resourceCache.removeListener(this.resourceListener);
        this.resourceListener = null;
        this.mainResourceReady = false;
        this.coverResourceReady = false;
        this.endCardReady = false;
        this.loadListener = loadListener;
        AdRequest adRequest = new AdRequest();
        // One ad is requested, and DispatchFirstAdTask uses only the first one in any case.
        adRequest.adCount = 1;
        adRequest.tagId = upId;
        // Results return through CallbackForwarder to onAdsLoaded or to failLoadListener.
        adRequest.callback = new CallbackForwarder(this);
        AdLoader.getInstance().load(adRequest);
    }
}
