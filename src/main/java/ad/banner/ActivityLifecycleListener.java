/*
 * Ties one BannerAdImpl to the lifecycle of a single activity class, matched by canonical class
 * name. Resume re-enables refreshing and posts a new refresh, pause cancels any queued refresh,
 * and destroy tears the banner down. The other callbacks do nothing.
 */
package ad.banner;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import yx.ssp.log.Logger;

public class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {

   public final BannerAdImpl bannerAdImpl;
   /**
    * Canonical class name of the host activity. Any activity of that class matches, not just the
    * instance passed to showAd.
    */
   public final String activityName;

   public ActivityLifecycleListener(BannerAdImpl impl, String activityName) {
      this.bannerAdImpl = impl;
      this.activityName = activityName;
   }

   @Override
   public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
   }

   @Override
   public void onActivityStarted(Activity activity) {
   }

   /**
    * Resume marks the activity as resumed and posts a refresh if the ad allows one.
    */
   @Override
   public void onActivityResumed(Activity activity) {
      if (TextUtils.equals(this.activityName, activity.getClass().getCanonicalName())) {
         Logger.debug("BannerAdImpl", this.activityName + "onActivityResumed");
         // The flag is set before scheduling. scheduleRefresh posts only when an ad exists and
         // both count and interval are positive, so a resume before the first show posts nothing.
         BannerAdImpl.setActivityResumed(this.bannerAdImpl, true);
         BannerAdImpl.scheduleRefresh(this.bannerAdImpl);
      }

   }

   @Override
   public void onActivityPaused(Activity activity) {
      if (TextUtils.equals(this.activityName, activity.getClass().getCanonicalName())) {
         Logger.debug("BannerAdImpl", this.activityName + "onActivityPaused");
         BannerAdImpl.setActivityResumed(this.bannerAdImpl, false);
         // Only the queued refresh is removed. The count and interval stay, so the next resume
         // posts a fresh full interval.
         BannerAdImpl.getHandler(this.bannerAdImpl).removeCallbacks(BannerAdImpl.getRefreshTask(this.bannerAdImpl));
      }

   }

   @Override
   public void onActivityStopped(Activity activity) {
   }

   @Override
   public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
   }

   @Override
   public void onActivityDestroyed(Activity activity) {
      if (TextUtils.equals(this.activityName, activity.getClass().getCanonicalName())) {
         // destroy also unregisters this listener, so this banner gets no later lifecycle
         // callbacks.
         this.bannerAdImpl.destroy();
      }

   }
}
