// Stand-in for the outside ad SDK's RewardVideoAd: plain, called members only (its listeners).
package com.miui.zeus.mimo.sdk;

public class RewardVideoAd {

    public interface RewardVideoLoadListener {
        void onAdRequestSuccess();

        void onAdLoadSuccess();

        void onAdLoadFailed(int errorCode, String errorMsg);
    }

    /**
     * Only stored and handed on by the project's code; no method is called on it there.
     */
    public interface RewardVideoInteractionListener {
    }
}
