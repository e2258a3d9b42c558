/*
 * Empties the SplashAdImpl's container on the main thread before a new load starts.
 */
package yx.ssp.splash;

public class ClearViewsTask implements Runnable {
    public final SplashAdImpl splashAd;

    public ClearViewsTask(SplashAdImpl splashAd) {
        this.splashAd = splashAd;
    }

    @Override
    public void run() {
        SplashAdImpl.getContainer(splashAd).removeAllViews();
    }
}
