/*
 * Process-wide map from ad id to reward-video interaction listener, filled by showAd before it
 * starts the player activity so the listener can be looked up later by id.
 */
package yx.ssp.rewardvideo;

import com.miui.zeus.mimo.sdk.RewardVideoAd;

import java.util.HashMap;

/**
 * 保存RewardVideoInteractionListener
 *
 */
public class RewardVideoCache {
    private static RewardVideoCache instance;
    /**
     * Keyed by the ad id from AdInfo.getAdId; putting a listener under an existing id replaces the
     * old one.
     */
    private HashMap<String, RewardVideoAd.RewardVideoInteractionListener> listeners;

    private RewardVideoCache() {
        listeners = new HashMap<>();
    }

    public static RewardVideoCache getInstance() {
        if (instance == null) {
            synchronized (RewardVideoCache.class) {
                instance = new RewardVideoCache();
            }
        }
        return instance;
    }

    public RewardVideoAd.RewardVideoInteractionListener getListener(String key) {
        return listeners.get(key);
    }

    /**
     * Drops the listeners saved for every ad, not only those of one controller.
     */
    public void clear() {
        listeners.clear();
    }

    public void putListener(String key, RewardVideoAd.RewardVideoInteractionListener listener) {
        listeners.put(key, listener);
    }
}
