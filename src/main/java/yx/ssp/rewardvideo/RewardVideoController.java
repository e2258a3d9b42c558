/*
 * Loads one reward-video ad, preloads its poster, icon and video, and launches the player
 * activity. loadAd resets three readiness flags and requests one ad; RewardLoadCallback hands the
 * results to LoadSuccessTask on a background executor, which ends in handleAdData. An asset
 * already in ResourceCache is marked ready at once, and the others are downloaded and marked by
 * ResourceListener. finishIfReady posts onAdLoadSuccess to the main thread once all three flags
 * are true, while any failed asset download posts onAdLoadFailed with ERROR_3000. showAd reads
 * adData, so it needs a delivered ad first.
 */
package yx.ssp.rewardvideo;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.RewardVideoAd;
import com.miui.zeus.mimo.sdk.ad.reward.RewardVideoAdActivity;

import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONArray;

import yx.ssp.cache.CacheManager;
import yx.ssp.cache.ResourceCache;
import yx.ssp.error.AdError;
import yx.ssp.error.ErrorCode;
import yx.ssp.loader.AdLoader;
import yx.ssp.model.AdInfo;
import yx.ssp.model.AdRequest;
import yx.ssp.log.Logger;
import yx.ssp.thread.ExecutorHolder;
import yx.ssp.util.ThreadUtil;

/**
 * 激励视频
 */
public class RewardVideoController {
    /**
     * Each flag is set when a cached copy is found in handleAdData, when ResourceListener sees its
     * download succeed, or at once when the ad has no such asset.
     */
    private boolean posterReady = false;
    private boolean iconReady = false;
    private boolean videoReady = false;
    private AdInfo adData;
    private RewardVideoAd.RewardVideoLoadListener loadListener;
    private Intent intent;
    private ResourceCache resourceCache = CacheManager.getResourceCache();
    /**
     * Created lazily by downloadResource and unregistered and dropped on completion or on a failed
     * asset, so this controller registers at most one listener through this field at a time.
     */
    private ResourceListener resourceListener;

    public void release() {
        // Clears the listeners of every ad in the shared RewardVideoCache, not only this
        // controller's.
        RewardVideoCache.getInstance().clear();
    }

    public void showAd(Activity activity, RewardVideoAd.RewardVideoInteractionListener interactionListener) {
        try {
            Logger.debug("RewardVideoAdImpl", "showAd()");
            buildIntent(activity);
            // Before any ad is loaded, adData is null and this call throws; the catch below only
            // logs it, so no activity starts.
            if (RewardVideoCache.getInstance().getListener(adData.getAdId()) != interactionListener) {
                RewardVideoCache.getInstance().putListener(adData.getAdId(), interactionListener);
            }
            activity.startActivity(intent);
        } catch (Exception e) {
            Logger.error("RewardVideoAdImpl", "showAd:", e);
        }
    }

    private void buildIntent(Activity activity) {
        intent = new Intent(activity, RewardVideoAdActivity.class);
        // The whole AdInfo, including local paths filled in during preload, travels to the
        // activity as the key_baseadinfo extra.
        intent.putExtra("key_baseadinfo", adData);
    }

    public void loadAd(String posId, RewardVideoAd.RewardVideoLoadListener loadListener) {
        this.loadListener = loadListener;
        // Reset so readiness left over from a previous ad cannot satisfy finishIfReady for the new
        // one.
        this.posterReady = false;
        this.videoReady = false;
        this.iconReady = false;

        AdRequest request = new AdRequest();
        request.adCount = 1;
        request.tagId = posId;
        request.callback = new RewardLoadCallback(this);
        AdLoader.getInstance().load(request);
    }

    /**
     * mediation需要的数据
     *
     * @param adData 首单原始数据
     */
    private void sendDspWeights(AdInfo adData) {
        // Nothing is sent when the ad carries no DSP weight array.
        if (adData.getDspWeight() == null) {
            Logger.debug("RewardVideoAdImpl", "callBackDataToMediation:  jsonArray is null");
            return;
        }
        try {
            // Only a load listener whose class name contains MiMoAdRewardVideoAdapter gets the
            // weights, through setDspWeight looked up by reflection; a null listener or any
            // reflection error throws here and is only logged.
            if (loadListener.getClass().toString().contains("MiMoAdRewardVideoAdapter")) {
                Class c = Class.forName("com.xiaomi.ad.mediation.mimo.MediationRewardVideoLoadListener");
                Method method = c.getMethod("setDspWeight", JSONArray.class);
                method.setAccessible(true);
                method.invoke(loadListener, adData.getDspWeight());
            }
        } catch (Exception e) {
            Logger.debug("RewardVideoAdImpl", "callBackDataToMediation:", e);
        }
    }

    private void submitPreload(List adList) {
        // The whole list goes to LoadSuccessTask, which rejects an empty list and uses only the
        // first ad.
        ExecutorHolder.EXECUTOR.submit(new LoadSuccessTask(this, adList));
    }

    private void handleAdData(AdInfo adInfo) {
        // Stored before any download starts, so ResourceListener can match reported urls against
        // this ad. After the three checks, readiness is checked at once: if every asset was cached
        // or absent, success is posted here; otherwise the last download success triggers the same
        // check.
        adData = adInfo;

        // try load poster
        String posterUrl = adInfo.getCoverUrl();
        // A null or empty poster url means the ad has no poster, so it counts as ready.
        if (!TextUtils.isEmpty(posterUrl)) {
            String imagePath = resourceCache.getCachedPath(posterUrl);
            if (TextUtils.isEmpty(imagePath)) {
                Logger.debug("RewardVideoAdImpl", "Start download resource: ", posterUrl);
                downloadResource(posterUrl);
            } else {
                Logger.debug("RewardVideoAdImpl", "Resource is cached: ", posterUrl);
                // Cached paths are written into the AdInfo itself, which buildIntent later passes
                // to the activity.
                adInfo.setCoverLocalPath(imagePath);
                posterReady = true;
            }
        } else {
            posterReady = true;
        }

        // try load icon
        String iconUrl = adInfo.getIconUrl();
        if (!TextUtils.isEmpty(iconUrl)) {
            String iconPath = resourceCache.getCachedPath(iconUrl);
            if (TextUtils.isEmpty(iconPath)) {
                Logger.debug("RewardVideoAdImpl", "Start download resource: ", iconUrl);
                downloadResource(iconUrl);
            } else {
                Logger.debug("RewardVideoAdImpl", "Resource is cached: ", iconUrl);
                adInfo.setIconPath(iconPath);
                iconReady = true;
            }
        } else {
            iconReady = true;
        }

        // try load video
        if (adInfo.isVideoAd()) {
            String videoUrl = adInfo.getVideoUrl();
            String videoPath = resourceCache.getCachedPath(videoUrl);
            if (TextUtils.isEmpty(videoPath)) {
                Logger.debug("RewardVideoAdImpl", "Start download resource: ", videoUrl);
                downloadResource(videoUrl);
            } else {
                Logger.debug("RewardVideoAdImpl", "Resource is cached: ", videoUrl);
                adInfo.setVideoLocalPath(videoPath);
                videoReady = true;
            }
        } else {
            videoReady = true;
        }

        // preload complete?
        checkResourcesReady(this);
    }

    private void scheduleFailure(AdError error) {
        // FailureTask moves the failure report to the main thread.
        ThreadUtil.runOnMainThread(new FailureTask(this, error));
    }

    private void downloadResource(String url) {
        ResourceListener callback = resourceListener;
        // The first download of a load creates and registers the listener; later downloads in the
        // same load reuse it.
        if (callback == null) {
            callback = new ResourceListener();
            resourceListener = callback;
            resourceCache.addListener(callback);
        }
        resourceCache.download(url);
    }

    private void postLoadSuccess() {
        ThreadUtil.runOnMainThread(new SuccessNotifier(this));
    }

    /**
     * Static bridges used by the helper tasks and callbacks, which hold only a controller
     * reference.
     */
    public static void preloadAds(RewardVideoController controller, List list) {
        controller.submitPreload(list);
    }

    public static void callBackDataToMediation(RewardVideoController controller, AdInfo adInfo) {
        controller.sendDspWeights(adInfo);
    }

    public static void notifyLoadFailed(RewardVideoController controller, AdError error) {
        controller.reportLoadFailure(error);
    }

    public static void scheduleLoadFailure(RewardVideoController controller, AdError error) {
        controller.scheduleFailure(error);
    }

    public static void applyAdData(RewardVideoController controller, AdInfo adInfo) {
        controller.handleAdData(adInfo);
    }

    public static void checkResourcesReady(RewardVideoController controller) {
        controller.finishIfReady();
    }

    public static void notifyLoadSuccess(RewardVideoController controller) {
        controller.fireLoadSuccess();
    }

    /**
     * Unregisters and drops the listener after posting success, and clears the flags, so later
     * download callbacks and a check racing on another thread have nothing left to act on.
     */
    private synchronized void finishIfReady() {
        // Example: a cached poster, no icon url and a video still downloading leave videoReady
        // false; when the video succeeds, ResourceListener sets it and calls this again, which
        // then posts success.
        if (posterReady && videoReady && iconReady) {
            postLoadSuccess();
            resourceCache.removeListener(resourceListener);
            resourceListener = null;
            posterReady = iconReady = videoReady = false;
        }
    }

    private void fireLoadSuccess() {
        Logger.debug("RewardVideoAdImpl", "notifyLoadSuccess");
        // Reached on the main thread through SuccessNotifier; a null listener is skipped with only
        // the log line.
        if (loadListener != null) {
            loadListener.onAdLoadSuccess();
        }
    }

    private void reportLoadFailure(AdError error) {
        // Reached from LoadSuccessTask on the executor, from RewardLoadCallback directly, or from
        // FailureTask on the main thread, so onAdLoadFailed may run on a background thread.
        Logger.error("RewardVideoAdImpl", "notifyLoadFailed error.code=" + error.getCode() + ",error.msg=" + error.getMessage());
        if (loadListener != null) {
            loadListener.onAdLoadFailed(error.getCode(), error.getMessage());
        }
    }

    /**
     * These setters return the assigned value and let the inner ResourceListener update the
     * private state.
     */
    public static boolean setPosterReady(RewardVideoController controller, boolean ready) {
        return controller.posterReady = ready;
    }

    public static boolean setIconReady(RewardVideoController controller, boolean ready) {
        return controller.iconReady = ready;
    }

    public static boolean setVideoReady(RewardVideoController controller, boolean ready) {
        return controller.videoReady = ready;
    }

    public static ResourceCache getResourceCache(RewardVideoController controller) {
        return controller.resourceCache;
    }

    public static ResourceListener setResourceListener(RewardVideoController controller, ResourceListener resourceListener) {
        return controller.resourceListener = resourceListener;
    }

    public static RewardVideoAd.RewardVideoLoadListener getLoadListener(RewardVideoController controller) {
        return controller.loadListener;
    }

    public static AdInfo getAdDataOf(RewardVideoController controller) {
        return controller.adData;
    }

    /**
     * Inner listener bound to this controller. A success whose url matches the cover, icon or
     * video of the current adData marks that asset ready and stores its cached path. Every success
     * then rechecks readiness.
     */
    public class ResourceListener implements ResourceCache.DownloadCallback {
        @Override
        public void onDownloadSuccess(String url) {
            Logger.debug("RewardVideoAdImpl", "Resource download successful: ", url);
            if (getAdDataOf(RewardVideoController.this) != null) {
                // The first matching branch wins, so an icon url equal to the cover url sets only
                // posterReady.
                if (TextUtils.equals(url, getAdDataOf(RewardVideoController.this).getCoverUrl())) {
                    setPosterReady(RewardVideoController.this, true);
                    getAdDataOf(RewardVideoController.this)
                            .setCoverLocalPath(getResourceCache(RewardVideoController.this).getCachedPath(url));
                } else if (TextUtils.equals(url, getAdDataOf(RewardVideoController.this).getIconUrl())) {
                    setIconReady(RewardVideoController.this, true);
                    getAdDataOf(RewardVideoController.this)
                            .setIconPath(getResourceCache(RewardVideoController.this).getCachedPath(url));
                } else if (TextUtils.equals(url, getAdDataOf(RewardVideoController.this).getVideoUrl())) {
                    setVideoReady(RewardVideoController.this, true);
                    getAdDataOf(RewardVideoController.this)
                            .setVideoLocalPath(getResourceCache(RewardVideoController.this).getCachedPath(url));
                }
            }
            // Runs even for unmatched urls or a null adData; it posts success only when all three
            // flags are true.
            checkResourcesReady(RewardVideoController.this);
        }

        @Override
        public void onDownloadFailed(String url) {
            Logger.error("RewardVideoAdImpl", "Resource download failed: " + url);
            if (getAdDataOf(RewardVideoController.this) != null) {
                // Failures for urls that match none of the current ad's assets are logged and
                // otherwise ignored.
                if (TextUtils.equals(url, getAdDataOf(RewardVideoController.this).getCoverUrl())
                        || TextUtils.equals(url, getAdDataOf(RewardVideoController.this).getVideoUrl())
                        || TextUtils.equals(url, getAdDataOf(RewardVideoController.this).getIconUrl())) {
                    // One failed asset fails the whole load with ERROR_3000, then the listener
                    // detaches itself and the field is cleared, so a later downloadResource
                    // registers a fresh one.
                    scheduleLoadFailure(RewardVideoController.this, new AdError(ErrorCode.ERROR_3000));
                    getResourceCache(RewardVideoController.this).removeListener(this);
                    setResourceListener(RewardVideoController.this, null);
                }
            }
        }
    }
}
