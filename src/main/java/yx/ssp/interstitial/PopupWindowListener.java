/*
 * Routes popup events back to the controller: a() unregisters the lifecycle watcher and then
 * reports the dismissal, and b() reports that the ad was shown.
 */
package yx.ssp.interstitial;

import a.a.a.a.a.k.e.a_2;

public class PopupWindowListener implements a_2.a_3 {
    public final InterstitialUIController controller;

    public PopupWindowListener(InterstitialUIController controller) {
        super();
        this.controller = controller;
    }

    @Override  // a.a.a.a.a.k.e.a_2$a_3
    public void a(a_2 popupWindow) {
        this.controller.unregisterLifecycle();
        InterstitialUIController.handleAdDismissed(this.controller);
    }

    @Override  // a.a.a.a.a.k.e.a_2$a_3
    public void b(a_2 popupWindow) {
        InterstitialUIController.handleAdShown(this.controller);
    }
}
