// Stand-in for the outside ad SDK's NativeAd: plain, called members only (its listeners).
package com.miui.zeus.mimo.sdk;

public class NativeAd {

    public interface NativeAdLoadListener {
        void onAdLoadSuccess(NativeAdData adData);

        void onAdLoadFailed(int errorCode, String errorMsg);
    }

    public interface NativeAdInteractionListener {
        void onAdShow();

        void onAdClick();
    }
}
