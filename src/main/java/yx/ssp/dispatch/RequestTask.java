/*
 * Runs one queued ad request on a worker thread. It fetches through a new server client and hands
 * either the parsed ads or an AdError to the request's callback. Whatever happens, it tells the
 * dispatcher the task is done so that a waiting request can start.
 */
package yx.ssp.dispatch;

import java.util.List;

import yx.ssp.error.AdError;
import yx.ssp.http.Result;
import yx.ssp.model.AdInfo;
import yx.ssp.model.AdRequest;
import yx.ssp.model.AdResponse;
import yx.ssp.util.AppContext;
import yx.ssp.log.Logger;

public class RequestTask implements Runnable {
    public final Dispatcher dispatcher;
    public final AdRequest request;

    public RequestTask(Dispatcher dispatcher, AdRequest request) {
        this.dispatcher = dispatcher;
        this.request = request;
    }

    @Override
    public void run() {
        try {
            Result<AdResponse> result = AdServerFactory.createServer().fetch(AppContext.getContext(), request);

            // Success needs a non-null result, a success flag and ads in the body. Every other
            // case, including a successful response with no ads, goes to onError.
            if (result != null && result.isSuccess() && result.getValue().hasAds()) {
                List<AdInfo> adInfos = Dispatcher.parseResponseOf(dispatcher, result.getValue());
                request.callback.onAdsLoaded(adInfos);
            } else {
                AdError error = new AdError();
                if (result != null) {
                    // Uses the same code choice as MimoAdRequest.fetch: the result's error code
                    // when there is no body or the body code is 0, otherwise the body's code and
                    // message. With a null result the AdError keeps its defaults.
                    if (result.getValue() == null || result.getValue().getCode() == 0) {
                        error.setErrorCode(result.getError().getCode());
                    } else {
                        error.setErrorCode(result.getValue().getCode());
                        error.setErrorMessage(result.getValue().getMessage());
                    }
                }
                Logger.error("Dispatcher", "request error errorCode=" + error.getCode());
                request.callback.onError(error);
            }
        } catch (Exception e) {
            AdError error = new AdError();
            error.setErrorMessage("Dispatcher request exception");
            request.callback.onError(error);
            Logger.error("Dispatcher", "execute exception:", e);
        } finally {
            // Because this runs in finally, it follows both callbacks and any exception, so the
            // dispatcher slot is released on every path.
            Dispatcher.finishTask(dispatcher, request);
        }
    }
}
