package yx.ssp.track;

import yx.ssp.log.Logger;
import yx.ssp.model.AdInfo;

/**
 * Hears the SDK's request and load outcomes and logs them while the server keeps diagnosis on.
 */
public class EventTracker {
    private static volatile boolean diagnosisEnabled = true;

    public static void setDiagnosisEnabled(boolean enabled) {
        diagnosisEnabled = enabled;
    }

    public static void track(String upId, String event, String outcome, long startTime, String extras) {
        track(upId, null, event, outcome, startTime, extras);
    }

    public static void track(String upId, AdInfo adInfo, String event, String outcome, long startTime, String extras) {
        if (diagnosisEnabled) {
            Logger.debug("EventTracker", "upId=", upId, ",ad=", adInfo == null ? "" : adInfo.getAdId(),
                    ",event=", event, ",outcome=", outcome,
                    ",cost=", String.valueOf(System.currentTimeMillis() - startTime), ",extras=", extras);
        }
    }
}
