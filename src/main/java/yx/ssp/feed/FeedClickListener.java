/*
 * Click listener on the whole inflated feed view; each click goes to the controller, which reports
 * it, records it and then notifies.
 */
package yx.ssp.feed;

import android.view.View;

public class FeedClickListener implements View.OnClickListener {
    public final FeedUIController controller;

    public FeedClickListener(FeedUIController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        FeedUIController.onClickAd(controller);
    }
}
