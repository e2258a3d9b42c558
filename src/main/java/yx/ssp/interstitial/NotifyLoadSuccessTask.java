/*
 * Posted to the main thread by deliverIfReady to tell the load listener that all of the ad's files
 * are ready.
 */
package yx.ssp.interstitial;

public class NotifyLoadSuccessTask implements Runnable {
    public final InterstitialAdImpl adImpl;

    public NotifyLoadSuccessTask(InterstitialAdImpl adImpl) {
        super();
        this.adImpl = adImpl;
    }

    @Override
    public void run() {
        InterstitialAdImpl.getLoadListener(this.adImpl).onAdLoadSuccess();
    }
}
