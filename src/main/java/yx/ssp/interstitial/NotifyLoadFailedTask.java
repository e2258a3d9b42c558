/*
 * Carries a download failure to the main thread and hands it to the load listener, a call that is
 * skipped when no listener is set.
 */
package yx.ssp.interstitial;

import yx.ssp.error.AdError;

public class NotifyLoadFailedTask implements Runnable {
    public final InterstitialAdImpl adImpl;
    public final AdError adError;

    public NotifyLoadFailedTask(InterstitialAdImpl adImpl, AdError adError) {
        super();
        this.adImpl = adImpl;
        this.adError = adError;
    }

    @Override
    public void run() {
        InterstitialAdImpl.failLoadListener(this.adImpl, this.adError);
    }
}
