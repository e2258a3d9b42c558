/*
 * Drives one banner ad from load to refresh. loadAd requests one ad, and BannerCallbackForwarder
 * and AdResponseHandler move the reply onto the shared executor. There the image is read from
 * cache or downloaded before the ad is stored and success is posted to the main thread. showAd
 * hands the stored ad to BannerUIController and registers lifecycle callbacks; each onAdShow then
 * sets refresh count and interval and posts RefreshRunnable on the main handler. A refresh repeats
 * the request through AdLoadCallback and LoadAdUpdater, renders the new ad as refreshedAd, and
 * promotes it to ad on render success.
 */
package ad.banner;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.BannerAd;

import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONArray;

import yx.ssp.cache.CacheManager;
import yx.ssp.cache.ResourceCache;
import yx.ssp.error.AdError;
import yx.ssp.error.ErrorCode;
import yx.ssp.feedback.FeedbackStore;
import yx.ssp.loader.AdLoader;
import yx.ssp.model.AdInfo;
import yx.ssp.model.AdRequest;
import yx.ssp.util.AppContext;
import yx.ssp.log.Logger;
import yx.ssp.util.ProbabilityUtil;
import yx.ssp.thread.ExecutorHolder;
import yx.ssp.util.ThreadUtil;

public class BannerAdImpl {
   /**
    * ad is the ad in use for showing. refreshedAd is the latest ad from a refresh; it becomes ad
    * only after its render succeeds.
    */
   private AdInfo ad;
   /**
    * Holds whichever download listener was registered last, by the first load or by a refresh.
    * destroy removes only this one.
    */
   private ResourceCache.DownloadCallback downloadListener;
   private BannerAd.BannerLoadListener loadListener;
   private AdInfo refreshedAd;
   private String adUnitId;
   /**
    * Refreshes left. It is set from the ad on show and lowered by one for each refresh request
    * sent.
    */
   private int refreshCount;
   /**
    * Delay in milliseconds between refresh ticks, as passed to postDelayed. Zero or less disables
    * refreshing.
    */
   private long refreshInterval;
   /**
    * True until the first onAdShow, and decides whether the interval is taken from the ad.
    */
   private boolean firstShow = true;
   private ViewGroup container;
   private Handler handler;
   private ResourceCache resourceCache;
   /**
    * Set on the first registerLifecycle call and never reset, so callbacks are registered at most
    * once per instance, even after destroy.
    */
   private boolean registered = false;
   private Application.ActivityLifecycleCallbacks lifecycleCallbacks;
   private InteractionListenerWrapper interactionWrapper;
   private RefreshRunnable refreshTask;
   /**
    * Cleared on pause and read by RefreshRunnable. It starts true, before any lifecycle callback
    * has arrived.
    */
   private boolean activityResumed = true;
   private Activity activity;
   private FeedbackStore<AdInfo> feedbackStore;
   private BannerUIController uiController;

   public BannerAdImpl() {
      Context context = AppContext.getContext();
      this.feedbackStore = new FeedbackStore<>(context, "mimosdk_adfeedback");
      this.uiController = new BannerUIController(context, this.feedbackStore);
      this.resourceCache = CacheManager.getResourceCache();
      this.handler = AppContext.getMainHandler();
      // One RefreshRunnable is reused for every post, so removeCallbacks with it cancels any
      // queued tick.
      this.refreshTask = new RefreshRunnable(null);
   }

   /**
    * These static accessors let the package's helper classes read and write private state and call
    * private methods. They add no checks.
    */
   public static AdInfo getAd(BannerAdImpl impl) {
      return impl.ad;
   }

   public static AdInfo setAd(BannerAdImpl impl, AdInfo value) {
      return impl.ad = value;
   }

   public static AdInfo getRefreshedAd(BannerAdImpl impl) {
      return impl.refreshedAd;
   }

   public static long getRefreshInterval(BannerAdImpl impl) {
      return impl.refreshInterval;
   }

   public static long setRefreshInterval(BannerAdImpl impl, long value) {
      return impl.refreshInterval = value;
   }

   public static int getRefreshCount(BannerAdImpl impl) {
      return impl.refreshCount;
   }

   public static int setRefreshCount(BannerAdImpl impl, int value) {
      return impl.refreshCount = value;
   }

   public static int decrementRefreshCount(BannerAdImpl impl) {
      // Postfix decrement, so it returns the count from before it was lowered.
      return impl.refreshCount--;
   }

   public static boolean isFirstShow(BannerAdImpl impl) {
      return impl.firstShow;
   }

   public static boolean setFirstShow(BannerAdImpl impl, boolean value) {
      return impl.firstShow = value;
   }

   public static BannerAd.BannerLoadListener getLoadListener(BannerAdImpl impl) {
      return impl.loadListener;
   }

   public static ResourceCache.DownloadCallback setDownloadListener(BannerAdImpl impl, ResourceCache.DownloadCallback value) {
      return impl.downloadListener = value;
   }

   public static boolean isActivityResumed(BannerAdImpl impl) {
      return impl.activityResumed;
   }

   public static boolean setActivityResumed(BannerAdImpl impl, boolean value) {
      return impl.activityResumed = value;
   }

   public static ResourceCache getResourceCache(BannerAdImpl impl) {
      return impl.resourceCache;
   }

   public static Handler getHandler(BannerAdImpl impl) {
      return impl.handler;
   }

   public static RefreshRunnable getRefreshTask(BannerAdImpl impl) {
      return impl.refreshTask;
   }

   public static boolean shouldRefresh(BannerAdImpl impl) {
      return impl.shouldRefresh();
   }

   public static void updateLoadAd(BannerAdImpl impl) {
      impl.updateLoadAd();
   }

   public static void scheduleRefresh(BannerAdImpl impl) {
      impl.scheduleRefresh();
   }

   public static void handleAdList(BannerAdImpl impl, List<AdInfo> list) {
      impl.handleAdList(list);
   }

   public static void callBackDataToMediation(BannerAdImpl impl, AdInfo info) {
      impl.callBackDataToMediation(info);
   }

   public static void prepareCachedResource(BannerAdImpl impl, AdInfo info) {
      impl.prepareCachedResource(info);
   }

   public static void notifyLoadFailed(BannerAdImpl impl, AdError error) {
      impl.notifyLoadFailed(error);
   }

   public static void prepareResource(BannerAdImpl impl, AdInfo info) {
      impl.prepareResource(info);
   }

   public static void updateAdView(BannerAdImpl impl, AdInfo info) {
      impl.updateAdView(info);
   }

   public static void notifyLoadSuccess(BannerAdImpl impl, AdInfo info) {
      impl.notifyLoadSuccess(info);
   }

   public static void postFailure(BannerAdImpl impl, AdError error) {
      impl.postFailure(error);
   }

   /**
    * Removes the lifecycle callbacks, any queued refresh and a pending load or refresh download
    * listener. The listeners given to loadAd and showAd are kept.
    */
   public void destroy() {
      this.uiController.destroy();
      this.unregisterLifecycle();
      this.handler.removeCallbacks(this.refreshTask);
      // Whatever listener is current is passed here. That is null once a first-load download has
      // finished, because that listener clears the field.
      this.resourceCache.removeListener(this.downloadListener);
   }

   public void showAd(Activity activity, ViewGroup container, BannerAd.BannerInteractionListener listener) {
      // Without a container nothing is shown and no lifecycle callbacks are registered.
      if (null == container) {
         Logger.error("BannerAdImpl", "showAd failed, container can not be null");
         return;
      }

      Logger.debug("BannerAdImpl", "showAd");
      this.activity = activity;
      this.container = container;
      this.interactionWrapper = new InteractionListenerWrapper(listener);
      // ad is whatever the last successful load stored, so showAd before load success passes null
      // to the controller.
      this.uiController.show(this.ad, this.container, this.interactionWrapper);
      this.registerLifecycle();
   }

   public void loadAd(String adUnitId, BannerAd.BannerLoadListener listener) {
      Logger.debug("BannerAdImpl", "load ad");
      this.loadListener = listener;
      this.adUnitId = adUnitId;
      AdRequest request = new AdRequest();
      request.adCount = 1;
      request.tagId = this.adUnitId;
      // BannerCallbackForwarder routes this first load's reply. Refreshes use AdLoadCallback
      // instead, so the two flows report errors differently.
      request.callback = new BannerCallbackForwarder(this);
      AdLoader.getInstance().load(request);
   }

   private void unregisterLifecycle() {
      Application app = AppContext.getApplication();
      if (app == null) {
         Logger.error("BannerAdImpl", "unRegisterActivityLifecycleCallbacks application == null");
      } else {
         if (this.lifecycleCallbacks != null) {
            app.unregisterActivityLifecycleCallbacks(this.lifecycleCallbacks);
         }

      }
   }

   private void registerLifecycle() {
      if (!this.registered) {
         // The flag is set before the application check, so a missing application is not retried
         // on later showAd calls.
         this.registered = true;
         Application app = AppContext.getApplication();
         if (app == null) {
            Logger.error("BannerAdImpl", "registerActivityLifecycleCallbacks application == null");
            return;
         }

         // Uses the activity stored by showAd, so this must run after that assignment.
         String name = this.activity.getClass().getCanonicalName();
         if (this.lifecycleCallbacks == null) {
            this.lifecycleCallbacks = new ActivityLifecycleListener(this, name);
         }

         app.registerActivityLifecycleCallbacks(this.lifecycleCallbacks);
      }

   }

   private void scheduleRefresh() {
      // Example: with ad set, count 2 and interval 30000, one tick is posted 30 s out. A zero
      // count or interval posts nothing.
      if (this.ad != null && this.refreshCount > 0 && this.refreshInterval > 0L) {
         this.handler.postDelayed(this.refreshTask, this.refreshInterval);
      }

   }

   private void handleAdList(List<AdInfo> list) {
      // Response handling moves off the caller's thread onto the shared executor.
      ExecutorHolder.EXECUTOR.submit(new AdResponseHandler(this, list));
   }

   // Hands the DSP weights to the mediation adapter's load listener through reflection.
   private void callBackDataToMediation(AdInfo info) {
      if (info.getDspWeight() == null) {
         Logger.debug("BannerAdImpl", "callBackDataToMediation:  jsonArray is null");
      } else {
         try {
            // Only listeners whose class name contains that text get the weights. The method is
            // looked up by name, and any reflection failure is logged and dropped.
            if (this.loadListener.getClass().toString().contains("MiMoAdBannerNewAdapter")) {
               Class clazz = Class.forName("com.xiaomi.ad.mediation.mimo.MediationBannerAdLoadListener");
               Method method = clazz.getMethod("setDspWeight", JSONArray.class);
               method.setAccessible(true);
               method.invoke(this.loadListener, info.getDspWeight());
            }
         } catch (Exception exception) {
            Logger.debug("BannerAdImpl", "callBackDataToMediation:", exception);
         }

      }
   }

   private void prepareCachedResource(AdInfo info) {
      String resourceKey = info.getImageUrl();
      String cachedPath = this.resourceCache.getCachedPath(resourceKey);
      // A non-empty cached path skips downloading. The path is stored on the ad before success is
      // reported, so the view can load it.
      if (!TextUtils.isEmpty(cachedPath)) {
         Logger.debug("BannerAdImpl", "Resource is cached: ", resourceKey);
         info.setLocalPath(cachedPath);
         this.notifyLoadSuccess(info);
      } else {
         Logger.debug("BannerAdImpl", "Start download resource: ", resourceKey);
         // The second argument is ignored. The listener matches cache events by the ad's image
         // URL.
         this.downloadListener = new ResourceDownloadListener(info, null);
         this.resourceCache.addListener(this.downloadListener);
         this.resourceCache.download(resourceKey);
      }
   }

   private void prepareResource(AdInfo info) {
      String resourceKey = info.getImageUrl();
      String cachedPath = this.resourceCache.getCachedPath(resourceKey);
      // Same cache check as prepareCachedResource, but a hit updates the shown view instead of
      // reporting load success, since this path serves refreshes.
      if (!TextUtils.isEmpty(cachedPath)) {
         Logger.debug("BannerAdImpl", "Resource is cached: ", resourceKey);
         info.setLocalPath(cachedPath);
         this.updateAdView(info);
      } else {
         Logger.debug("BannerAdImpl", "Start download resource: ", resourceKey);
         this.downloadListener = new ResourceDownloadCallback(this, resourceKey, info);
         this.resourceCache.addListener(this.downloadListener);
         this.resourceCache.download(resourceKey);
      }
   }

   private void updateLoadAd() {
      Logger.debug("BannerAdImpl", "updateLoadAd");
      AdRequest request = new AdRequest();
      request.adCount = 1;
      request.tagId = this.adUnitId;
      // Reuses the unit id from loadAd. Errors on this request are only logged by AdLoadCallback.
      request.callback = new AdLoadCallback(this);
      AdLoader.getInstance().load(request);
   }

   private void notifyLoadFailed(AdError error) {
      Logger.error("BannerAdImpl", "notifyLoadFailederrorCode=" + error.getCode() + ",errorMsg=" + error.getMessage());
      // Runs on the caller's thread. postFailure is the variant that moves this call to the main
      // thread.
      if (this.loadListener != null) {
         this.loadListener.onAdLoadFailed(error.getCode(), error.getMessage());
      }

   }

   private void notifyLoadSuccess(AdInfo ad) {
      // ad is stored before the post, so it is already set when onBannerAdLoadSuccess runs.
      this.ad = ad;
      ThreadUtil.runOnMainThread(new LoadSuccessNotifier(this));
   }

   private void postFailure(AdError error) {
      ThreadUtil.runOnMainThread(new LoadFailureNotifier(this, error));
   }

   private void updateAdView(AdInfo ad) {
      Logger.debug("BannerAdImpl", "updateAdView");
      // refreshedAd is promoted to ad only in onRenderSuccess.
      this.refreshedAd = ad;
      this.uiController.update(this.refreshedAd);
   }

   private boolean shouldRefresh() {
      // The UI controller's show ratio and 0.2 go to ProbabilityUtil.check. Its result alone
      // decides whether a tick requests a new ad.
      float ratio = this.uiController.getShowRatio();
      return ProbabilityUtil.check(ratio, 0.2);
   }

   /**
    * Tracks the first-load resource by the ad's resource URL. It reports once, then unregisters
    * itself and clears downloadListener.
    */
   public class ResourceDownloadListener implements ResourceCache.DownloadCallback {
      private AdInfo ad;

      private ResourceDownloadListener(AdInfo ad) {
         this.ad = ad;
      }

      @Override
      public void onDownloadFailed(String resourceKey) {
         Logger.error("BannerAdImpl", "Resource download failed: " + resourceKey);
         // Events for other resources, or arriving with no ad, are ignored, and the listener stays
         // registered.
         if (this.ad != null && TextUtils.equals(resourceKey, this.ad.getImageUrl())) {
            // The failure is posted to the main thread as ERROR_3000.
            BannerAdImpl.postFailure(BannerAdImpl.this, new AdError(ErrorCode.ERROR_3000));
            BannerAdImpl.getResourceCache(BannerAdImpl.this).removeListener(this);
            BannerAdImpl.setDownloadListener(BannerAdImpl.this, null);
         }

      }

      @Override
      public void onDownloadSuccess(String resourceKey) {
         Logger.debug("BannerAdImpl", "Resource download successful: ", resourceKey);
         if (this.ad != null && TextUtils.equals(resourceKey, this.ad.getImageUrl())) {
            String cachedPath = BannerAdImpl.getResourceCache(BannerAdImpl.this).getCachedPath(resourceKey);
            this.ad.setLocalPath(cachedPath);
            // The local path is set before success is reported, so the stored ad already points at
            // the file.
            BannerAdImpl.notifyLoadSuccess(BannerAdImpl.this, this.ad);
            BannerAdImpl.getResourceCache(BannerAdImpl.this).removeListener(this);
            BannerAdImpl.setDownloadListener(BannerAdImpl.this, null);
         }

      }

      /**
       * The second argument is ignored.
       */
      public ResourceDownloadListener(AdInfo ad, BannerCallbackForwarder ignored) {
         this(ad);
      }
   }

   /**
    * A tick posted by scheduleRefresh. When count and interval are positive and shouldRefresh
    * agrees, it requests one new ad and spends one refresh. It never posts itself again.
    */
   public class RefreshRunnable implements Runnable {
      private RefreshRunnable() {
      }

      @Override
      public void run() {
         try {
            // Drops any duplicate queued tick before acting.
            BannerAdImpl.this.handler.removeCallbacks(this);
            if (BannerAdImpl.getRefreshCount(BannerAdImpl.this) > 0 && BannerAdImpl.getRefreshInterval(BannerAdImpl.this) > 0L) {
               if (BannerAdImpl.shouldRefresh(BannerAdImpl.this)) {
                  Logger.debug("BannerAdImpl", "need updateLoadAd");
                  BannerAdImpl.updateLoadAd(BannerAdImpl.this);
                  // The count drops only when a request is sent, not on skipped ticks. Example:
                  // count 3 with two skipped ticks and one request leaves 2.
                  BannerAdImpl.decrementRefreshCount(BannerAdImpl.this);
               } else {
                  Logger.debug("BannerAdImpl", "not need updateLoadAd");
               }

               if (BannerAdImpl.isActivityResumed(BannerAdImpl.this)) {
                  BannerAdImpl.this.handler.removeCallbacks(BannerAdImpl.getRefreshTask(BannerAdImpl.this));
               }
            }
         } catch (Exception exception) {
         }

      }

      public RefreshRunnable(BannerCallbackForwarder ignored) {
         this();
      }
   }

   /**
    * Forwards UI events to the app's listener when that listener is set, and hooks refresh
    * bookkeeping into show and render success.
    */
   public class InteractionListenerWrapper implements BannerAd.BannerInteractionListener {
      public BannerAd.BannerInteractionListener listener;

      public InteractionListenerWrapper(BannerAd.BannerInteractionListener listener) {
         this.listener = listener;
      }

      @Override
      public void onAdShow() {
         Logger.debug("BannerAdImpl", "onAdShow");
         if (this.listener != null) {
            this.listener.onAdShow();
         }

         // The first show takes both interval and count from ad. Later shows reset only the count,
         // from refreshedAd, so the first ad fixes the interval. Example: first ad 30000 ms and
         // count 3; a refreshed ad with count 5 resets the count to 5, and ticks stay 30 s apart.
         if (BannerAdImpl.isFirstShow(BannerAdImpl.this)) {
            BannerAdImpl.setFirstShow(BannerAdImpl.this, false);
            if (BannerAdImpl.getAd(BannerAdImpl.this) != null) {
               BannerAdImpl.setRefreshInterval(BannerAdImpl.this, BannerAdImpl.getAd(BannerAdImpl.this).getRefreshInterval());
               BannerAdImpl.setRefreshCount(BannerAdImpl.this, BannerAdImpl.getAd(BannerAdImpl.this).getRefreshCount());
            }
         } else if (BannerAdImpl.getRefreshedAd(BannerAdImpl.this) != null) {
            BannerAdImpl.setRefreshCount(BannerAdImpl.this, BannerAdImpl.getRefreshedAd(BannerAdImpl.this).getRefreshCount());
         }

         // Every show posts a new tick with the current count and interval.
         BannerAdImpl.scheduleRefresh(BannerAdImpl.this);
      }

      @Override
      public void onAdClick() {
         Logger.debug("BannerAdImpl", "onAdClick");
         if (this.listener != null) {
            this.listener.onAdClick();
         }

      }

      @Override
      public void onAdDismiss() {
         Logger.debug("BannerAdImpl", "onAdDismiss");
         if (this.listener != null) {
            this.listener.onAdDismiss();
         }

      }

      @Override
      public void onRenderSuccess() {
         Logger.debug("BannerAdImpl", "onRenderSuccess");
         // refreshedAd is null until the first refresh, so an early render keeps ad as it was
         // loaded. onRenderFail promotes nothing, so ad stays the last ad that rendered.
         if (BannerAdImpl.getRefreshedAd(BannerAdImpl.this) != null) {
            BannerAdImpl.setAd(BannerAdImpl.this, BannerAdImpl.getRefreshedAd(BannerAdImpl.this));
         }

         if (this.listener != null) {
            this.listener.onRenderSuccess();
         }

      }

      @Override
      public void onRenderFail(int errorCode, String errorMsg) {
         Logger.error("BannerAdImpl", "onRenderFail code=" + errorCode + ",errorMsg=" + errorMsg);
         if (this.listener != null) {
            this.listener.onRenderFail(errorCode, errorMsg);
         }

      }
   }
}
