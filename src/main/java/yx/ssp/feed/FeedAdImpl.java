/*
 * Drives one feed ad load. load sends a single-ad request through AdLoader, FeedLoadCallback hands
 * back the first AdInfo, and prepareResources then makes sure the image and, for video ads, the
 * video are in the resource cache before success is reported. Two flags track the two resources;
 * they are set either from a cache hit or by ResourceListener when a download finishes. checkReady
 * posts LoadCompleteTask once both are true, while a failed download of either URL posts
 * LoadFailedTask and detaches the listener. getView and attachView pass the loaded AdInfo to the
 * shared FeedUIController.
 */
package yx.ssp.feed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.FeedAd;

import yx.ssp.cache.CacheManager;
import yx.ssp.cache.ResourceCache;
import yx.ssp.error.AdError;
import yx.ssp.error.ErrorCode;
import yx.ssp.loader.AdLoader;
import yx.ssp.model.AdInfo;
import yx.ssp.model.AdRequest;
import yx.ssp.log.Logger;
import yx.ssp.util.ThreadUtil;

/**
 * 信息流对象
 */
public class FeedAdImpl {
    /**
     * Both flags are reset by load. An empty image URL, or a non-video ad, counts as ready at
     * once, so a plain image ad waits for at most one download.
     */
    private boolean imageReady = false;
    private boolean videoReady = false;

    private AdInfo adInfo;
    private ResourceCache cache;
    /**
     * One cache listener shared by the image and video downloads; null means none is registered.
     * It is removed on success, on a matching failure and on destroy.
     */
    private ResourceListener pendingCallback;
    private FeedAd.FeedLoadListener loadListener;
    private FeedUIController uiController;

    public FeedAdImpl() {
        cache = CacheManager.getResourceCache();
        uiController = new FeedUIController();
    }

    public static ResourceListener setCallback(FeedAdImpl impl, ResourceListener callback) {
        impl.pendingCallback = callback;
        return callback;
    }

    /**
     * The listener is added before the download starts, so it is in place when the result comes
     * back. The second call, for the video, reuses that same listener instead of adding another.
     */
    private void requestResource(String url) {
        if (pendingCallback == null) {
            setCallback(this, new ResourceListener());
            cache.addListener(pendingCallback);
        }
        cache.download(url);
    }

    public static void onResourceCached(FeedAdImpl impl) {
        impl.notifyResourceCached();
    }

    public static void loadAdInfo(FeedAdImpl impl, AdInfo adInfo) {
        impl.handleAdInfo(adInfo);
    }

    /**
     * The request-success callback runs at once on the delivering thread, before any download
     * starts; resource readiness is reported later through LoadCompleteTask.
     */
    private void handleAdInfo(AdInfo info) {
        this.adInfo = info;
        notifyRequestSuccess();
        prepareResources(adInfo);
    }

    /**
     * Download failures go through the main thread by way of this post, whereas failLoad calls the
     * load listener directly on the current thread.
     */
    private void postFailure(AdError error) {
        ThreadUtil.runOnMainThread(new LoadFailedTask(this, error));
    }

    public static void failLoad(FeedAdImpl impl, AdError error) {
        impl.notifyLoadFailed(error);
    }

    public static boolean setImageReady(FeedAdImpl impl, boolean ready) {
        impl.imageReady = ready;
        return ready;
    }

    public static AdInfo getAdInfo(FeedAdImpl impl) {
        return impl.adInfo;
    }

    public static void onLoadFailed(FeedAdImpl impl, AdError error) {
        impl.postFailure(error);
    }

    public static boolean setVideoReady(FeedAdImpl impl, boolean ready) {
        impl.videoReady = ready;
        return ready;
    }

    public static ResourceCache getCache(FeedAdImpl impl) {
        return impl.cache;
    }

    /**
     * Once both resources are ready, the listener is detached and the flags cleared, so later cache
     * callbacks, or a check racing on another thread, no longer reach this ad.
     */
    private synchronized void checkReady() {
        if (imageReady && videoReady) {
            postLoadSuccess();
            cache.removeListener(pendingCallback);
            pendingCallback = null;
            imageReady = videoReady = false;
        }
    }

    private void postLoadSuccess() {
        ThreadUtil.runOnMainThread(new LoadCompleteTask(this));
    }

    public static void onLoadReady(FeedAdImpl impl) {
        impl.checkReady();
    }

    /**
     * Example: an image ad whose image is already cached sets imageReady from the cache and sets
     * videoReady because it is not a video ad, so checkReady posts success without any download.
     */
    private void prepareResources(AdInfo info) {
        String imgUrl = info.getImageUrl();
        if (!TextUtils.isEmpty(imgUrl)) {
            String cachedImagePath = cache.getCachedPath(imgUrl);
            if (TextUtils.isEmpty(cachedImagePath)) {
                Logger.debug("FeedAdImpl", "Start download resource: ", imgUrl);
                requestResource(imgUrl);
            } else {
                Logger.debug("FeedAdImpl", "Resource is cached: ", imgUrl);
                info.setLocalPath(cachedImagePath);
                imageReady = true;
            }
        } else {
            imageReady = true;
        }

        // For a video ad with an uncached video, the download starts and videoReady stays false
        // until ResourceListener sees that video URL succeed.
        if (info.isVideoAd()) {
            String videoUrl = info.getVideoUrl();
            String cachedVideoPath = cache.getCachedPath(videoUrl);
            if (TextUtils.isEmpty(cachedVideoPath)) {
                Logger.debug("FeedAdImpl", "Start download resource: ", videoUrl);
                requestResource(videoUrl);
            } else {
                Logger.debug("FeedAdImpl", "Resource is cached: ", videoUrl);
                info.setVideoLocalPath(cachedVideoPath);
                videoReady = true;
            }
        } else {
            videoReady = true;
        }
        // Runs after both branches. If a download is still pending this does nothing, and
        // ResourceListener calls checkReady again when the download finishes.
        checkReady();
    }

    private void notifyLoadFailed(AdError error) {
        if (loadListener != null) {
            loadListener.onAdLoadFailed(error.getCode(), error.getMessage());
        }
    }

    private void notifyRequestSuccess() {
        if (loadListener != null) {
            loadListener.onAdRequestSuccess();
        }
    }

    private void notifyResourceCached() {
        if (loadListener != null) {
            loadListener.onAdResourceCached();
        }
    }

    /**
     * Detaching the listener here means a download that finishes after destroy no longer updates
     * this ad's flags or paths.
     */
    public void destroy() {
        if (uiController != null) {
            uiController.destroy();
        }
        cache.removeListener(pendingCallback);
        pendingCallback = null;
    }

    /**
     * Passes the current adInfo, which is still null if handleAdInfo has not run. The controller
     * stores it in place of any ad set by getView.
     */
    public void attachView(Activity activity, ViewGroup container, FeedAd.FeedInteractionListener listener) {
        uiController.registerInteraction(activity, container, adInfo, listener);
    }

    /**
     * Replaces the load listener and clears both flags, then asks for exactly one ad using upId as
     * the tag; the answer arrives through FeedLoadCallback.
     */
    public void load(String upId, FeedAd.FeedLoadListener loadListener) {
        Logger.debug("FeedAdImpl", "load upId=", upId);
        this.loadListener = loadListener;
        imageReady = false;
        videoReady = false;

        AdRequest request = new AdRequest();
        request.adCount = 1;
        request.tagId = upId;
        request.callback = new FeedLoadCallback(this);
        AdLoader.getInstance().load(request);
    }

    /**
     * Each call inflates a new view from the loaded adInfo. With a null adInfo, the controller
     * reports a render failure and returns null.
     */
    public View getView() {
        if (uiController != null) {
            return uiController.show(adInfo);
        }
        return null;
    }

    /**
     * Results are matched by URL against the current ad, so results for other URLs in the shared
     * cache do not fail this load.
     */
    public class ResourceListener implements ResourceCache.DownloadCallback {
        @Override
        public void onDownloadFailed(String url) {
            Logger.error("FeedAdImpl", "Resource download failed: " + url);
            if (getAdInfo(FeedAdImpl.this) != null) {
                // A failure of either resource fails the whole load with ERROR_3000 and detaches
                // this listener, so the other download's result no longer reaches this ad.
                if (TextUtils.equals(url, getAdInfo(FeedAdImpl.this).getImageUrl())
                        || TextUtils.equals(url, getAdInfo(FeedAdImpl.this).getVideoUrl())) {
                    onLoadFailed(FeedAdImpl.this, new AdError(ErrorCode.ERROR_3000));
                    getCache(FeedAdImpl.this).removeListener(this);
                    setCallback(FeedAdImpl.this, null);
                }
            }
        }

        @Override
        public void onDownloadSuccess(String url) {
            Logger.debug("FeedAdImpl", "Resource download successful: ", url);
            if (getAdInfo(FeedAdImpl.this) != null) {
                if (TextUtils.equals(url, getAdInfo(FeedAdImpl.this).getImageUrl())) {
                    setImageReady(FeedAdImpl.this, true);
                    // The local path is read back from the cache once the download has finished.
                    // onLoadReady then lets checkReady decide whether both resources are done.
                    getAdInfo(FeedAdImpl.this).setLocalPath(getCache(FeedAdImpl.this).getCachedPath(url));
                } else if (TextUtils.equals(url, getAdInfo(FeedAdImpl.this).getVideoUrl())) {
                    setVideoReady(FeedAdImpl.this, true);
                    getAdInfo(FeedAdImpl.this).setVideoLocalPath(getCache(FeedAdImpl.this).getCachedPath(url));
                }
            }
            onLoadReady(FeedAdImpl.this);
        }
    }
}
