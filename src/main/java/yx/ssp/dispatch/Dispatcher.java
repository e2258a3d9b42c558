/*
 * Limits how many ad requests run at once. enqueue either starts a request on the shared executor
 * or parks it in a waiting queue. finishTask, which RequestTask calls when a request ends, frees a
 * slot and starts the oldest waiting request. Both queue-changing methods are synchronized on the
 * dispatcher, so the running count and the queues stay consistent across worker threads.
 * parseResponseOf turns a successful response into AdInfo objects and copies refresh settings from
 * the response extra onto each ad.
 */
package yx.ssp.dispatch;

import com.miui.zeus.mimo.sdk.utils.GsonHolder;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import yx.ssp.model.AdInfo;
import yx.ssp.model.AdRequest;
import yx.ssp.model.AdResponse;
import yx.ssp.log.Logger;
import yx.ssp.thread.ExecutorHolder;

/**
 * Runs at most ten ad requests at a time and queues the rest.
 */
public class Dispatcher {
    private final int maxConcurrent = 10;
    private final Deque<AdRequest> waitingQueue;
    private final Deque<AdRequest> runningQueue;

    public Dispatcher() {
        waitingQueue = new ArrayDeque<AdRequest>();
        runningQueue = new ArrayDeque<AdRequest>();
    }

    public static List<AdInfo> parseResponseOf(Dispatcher dispatcher, AdResponse response) {
        return dispatcher.parseResponse(response);
    }

    private List<AdInfo> parseResponse(AdResponse response) {
        List<AdInfo> result = new ArrayList<>();
        // A null response, or one without ads, gives an empty list rather than null.
        if (response != null && response.hasAds()) {
            JSONArray adsArray = response.getAds();
            JSONObject extra = response.getExtra();

            for (int i = 0; i < adsArray.length(); i++) {
                try {
                    JSONObject ad = adsArray.getJSONObject(i);
                    AdInfo adData = GsonHolder.getGson().fromJson(ad.toString(), AdInfo.class);
                    addAdSdkInfo(extra, adData);
                    result.add(adData);
                } catch (JSONException e) {
                    Logger.error("Dispatcher", "parseResponse Exception e:", e);
                }
            }
        }

        return result;
    }

    private void addAdSdkInfo(JSONObject extra, AdInfo adData) {
        if (extra != null && adData != null) {
            try {
                // The opt getters return 0 when a key is missing, so a missing refreshInterval or
                // carouselLimit sets 0 on the ad.
                long refreshInterval = extra.optLong("refreshInterval");
                int carouselLimit = extra.optInt("carouselLimit");
                adData.setRefreshInterval(refreshInterval);
                adData.setRefreshCount(carouselLimit);
            } catch (Exception e) {
                Logger.error("Dispatcher", "addAdSdkInfo e : ", e);
            }
        }
    }

    public static void finishTask(Dispatcher dispatcher, AdRequest request) {
        dispatcher.onTaskFinished(request);
    }

    private void execute(AdRequest request) {
        ExecutorHolder.EXECUTOR.execute(new RequestTask(this, request));
    }

    private synchronized void onTaskFinished(AdRequest request) {
        // The finished request is removed before the waiting head is started, so the running count
        // never exceeds ten. For example, with ten running and three waiting, each finish starts
        // one waiting request.
        runningQueue.remove(request);
        if (waitingQueue.size() > 0) {
            AdRequest nextRequest = waitingQueue.poll();
            runningQueue.add(nextRequest);
            execute(nextRequest);
        }
    }

    public synchronized void enqueue(AdRequest request) {
        // For example, an eleventh enqueue while ten requests are running goes to the waiting
        // queue and starts only when some running request finishes.
        if (runningQueue.size() < maxConcurrent) {
            runningQueue.add(request);
            execute(request);
        } else {
            waitingQueue.add(request);
        }
    }

}
