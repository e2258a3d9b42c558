/*
 * Performs one ad fetch over HTTP. fetch stores the context and slot in fields, then sendRequest
 * runs the inherited execute. The overridden buildRequest, onResponse and parseBody read those
 * fields. buildRequest packs device, user, app, impression, SDK and context info into a single
 * clientInfo form parameter of a POST. parseBody turns the body into an AdResponse and may switch
 * diagnosis tracking on or off. fetch then records a REQUEST event describing the outcome.
 */
package yx.ssp.dispatch;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import yx.ssp.env.ContextInfo;
import yx.ssp.http.ApiRequest;
import yx.ssp.http.HttpRequest;
import yx.ssp.http.HttpResponse;
import yx.ssp.http.Result;
import yx.ssp.info.InfoBuilder;
import yx.ssp.model.AdRequest;
import yx.ssp.model.AdResponse;
import yx.ssp.track.EventTracker;
import yx.ssp.util.AppContext;
import yx.ssp.log.Logger;

public class MimoAdRequest extends ApiRequest<AdResponse> {
    private AdRequest slot;
    private Context fetchContext;
    private long fetchStartTime;

    public MimoAdRequest(String url) {
        super(url);
    }

    /**
     * Builds one impression entry for the stored slot with its tag id and ad count. If a put
     * fails, the array is returned empty.
     */
    private JSONArray buildImpRequests() {
        JSONArray impRequests = new JSONArray();

        try {
            JSONObject impRequest = new JSONObject();
            impRequest.put("tagId", slot.tagId);
            impRequest.put("adsCount", slot.adCount);
            impRequests.put(impRequest);
        } catch (Exception e) {
            Logger.error("MimoAdServer", "buildImpRequest exception:", e);
        }

        return impRequests;
    }

    private JSONObject buildSdkInfo() {
        JSONObject adSdkInfo = new JSONObject();
        try {
            adSdkInfo.put("version", "5.1.1");
        } catch (JSONException e) {
            Logger.error("MimoAdServer", "buildSdkInfo", e);
        }
        return adSdkInfo;
    }

    /**
     * A JSONException thrown here reaches the catch in buildRequest. The request is then returned
     * with POST set but without any of the params or the header.
     */
    private JSONObject buildDeviceInfo() throws JSONException {
        JSONObject deviceInfo = InfoBuilder.buildDeviceInfo(fetchContext);
        deviceInfo.put("os", "android");
        return deviceInfo;
    }

    @Override
    public HttpRequest buildRequest() {
        HttpRequest httpRequest = HttpRequest.create(url);
        httpRequest.setMethod(HttpRequest.HttpMethod.POST);
        try {
            JSONObject clientInfo = new JSONObject();
            clientInfo.put("deviceInfo", buildDeviceInfo());
            clientInfo.put("userInfo", InfoBuilder.buildUserInfo(fetchContext));
            clientInfo.put("appInfo", InfoBuilder.buildAppInfo(fetchContext));
            clientInfo.put("impRequests", buildImpRequests());
            clientInfo.put("adSdkInfo", buildSdkInfo());
            clientInfo.put("context", ContextInfo.build(fetchContext));
            // The whole client info is sent as one string form field, which matches the
            // url-encoded Content-Type header added below.
            httpRequest.addParam("clientInfo", clientInfo.toString());
            httpRequest.addParam("upId", slot.tagId);
            httpRequest.addParam("v", String.valueOf(2.1));
            httpRequest.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            if (AppContext.isDebug()) {
                Logger.debug("MimoAdServer", "client info : ", clientInfo.toString());
                Logger.debug("MimoAdServer", "request is : ", httpRequest.toString());
            }
        } catch (Exception e) {
            Logger.error("MimoAdServer", "buildHttpRequest exception:", e);
        }
        return httpRequest;
    }

    public Result<AdResponse> fetch(Context context, AdRequest slot) {
        fetchContext = context;
        // buildRequest, parseBody and onResponse read these fields later, so they have to be set
        // before sendRequest runs.
        this.slot = slot;
        fetchStartTime = System.currentTimeMillis();
        Result<AdResponse> result = sendRequest();

        if (result != null) {
            String outcome;
            String extras;
            if (result.isSuccess()) {
                outcome = "request_success";
                extras = "";
            } else {
                // With no parsed body, or a body whose code is 0, the extras carry the result's
                // error name. Otherwise they carry the body's code; for example, a body code of
                // 204 gives extras "204".
                if (result.getValue() == null || result.getValue().getCode() == 0) {
                    outcome = "request_error";
                    extras = result.getError().name();
                } else {
                    outcome = "request_error";
                    extras = "" + result.getValue().getCode();
                }
            }

            EventTracker.track(this.slot.tagId, "REQUEST", outcome, fetchStartTime, extras);
        }

        return result;
    }

    @Override
    public void onResponse(HttpResponse httpResponse, long start) {
        super.onResponse(httpResponse, start);
        // A null response is skipped. Only a response that is not a success records an http_error
        // event with its status code.
        if (httpResponse != null && !httpResponse.isSuccess()) {
            Logger.error("MimoAdServer", "http response is null");
            EventTracker.track(slot.tagId, "REQUEST", "http_error", start, "responseCodeError : " + httpResponse.getStatusCode());
        }
    }

    @Override
    public AdResponse parseBody(String body) {
        try {
            AdResponse response = AdResponse.parse(body);
            if (response.isOk() && response.getExtra() != null) {
                JSONObject extra = response.getExtra();
                // Diagnosis defaults to on when the extra lacks the key. It is only updated for an
                // ok response that has an extra.
                boolean isOpenDiagnosis = extra.optBoolean("diagnosis", true);
                EventTracker.setDiagnosisEnabled(isOpenDiagnosis);
            }
            return response;
        } catch (Exception e) {
            Logger.error("MimoAdServer", "parseHttpResponse Exception:", e);
            EventTracker.track(slot.tagId, "REQUEST", "request_exception", fetchStartTime, e.getMessage());
            // A parse failure is tracked with the exception message and returns null instead of
            // throwing.
            return null;
        }
    }

    @Override
    public String getTag() {
        return "MimoAdServer";
    }

    public Result<AdResponse> sendRequest() {
        return execute(fetchContext, "fake_app_key", "fake_app_token");
    }
}
