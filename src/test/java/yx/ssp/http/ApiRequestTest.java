/*
 * Exercises ApiRequest, HttpRequest, UrlConnectionTransport and SignUtils through canned
 * transports and local sockets. call wraps a fixed-URL request whose body parser returns null on
 * bad JSON, and it runs that request through a supplied HttpTransport lambda, so each ErrorType
 * can be provoked from one prepared response. callWithBody builds that response from a status and
 * an optional UTF-8 body. The network tests route traffic to sockets opened here through the http
 * proxy system properties. The last test parses the posted form to check its field order and that
 * its sign field matches SignUtils over the five pairs before it.
 */
package yx.ssp.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyridex.st.TestSupport;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import yx.ssp.codec.SignUtils;
import yx.ssp.dispatch.DispatchCallback;
import yx.ssp.error.AdError;
import yx.ssp.loader.AdLoader;
import yx.ssp.model.AdInfo;
import yx.ssp.model.AdRequest;
import yx.ssp.model.AdResponse;

/**
 * ApiRequest's mapping of responses to results, the request signature, and the ad request's form.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {
    /**
     * Builds a one-off ApiRequest for the fetch URL and executes it with the given transport, the
     * test application context, key and token; the transport lambda decides which response, null
     * or exception the request sees.
     */
    private static Result<AdResponse> call(HttpTransport transport) {
        ApiRequest<AdResponse> request = new ApiRequest<AdResponse>("http://api.ads.example/union/fetchAds") {
            @Override
            public HttpRequest buildRequest() {
                return HttpRequest.create(url);
            }

            @Override
            public AdResponse parseBody(String body) {
                try {
                    return AdResponse.parse(body);
                } catch (JSONException e) {
                    // Returning null for unparsable JSON is what execute reports as
                    // INVALID_RESPONSE, as the "not json" case below shows.
                    return null;
                }
            }

            @Override
            public String getTag() {
                return "Test";
            }
        };
        return request.execute(transport, RuntimeEnvironment.getApplication(), "key", "token");
    }

    private static Result<AdResponse> callWithBody(int status, String body) {
        // A null body gives a response with a null stream rather than an empty one; with status
        // 500 that is reported as NULL_RESPONSE.
        return call(r -> new HttpResponse(status, -1, body == null ? null
                : new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8))));
    }

    @Test
    public void responsesMapToResults() {
        // Both a transport that returns no response and an error status with no body count as
        // NULL_RESPONSE.
        assertEquals(ErrorType.NULL_RESPONSE, call(r -> null).getError());
        assertEquals(ErrorType.NULL_RESPONSE, callWithBody(500, null).getError());
        assertEquals(ErrorType.INVALID_RESPONSE, callWithBody(200, "not json").getError());
        // A parsed body with status 1 fails as SERVER but still carries the parsed response, so
        // the server's code (204 here) stays readable through getValue.
        Result<AdResponse> server = callWithBody(200, "{\"status\":1,\"code\":204,\"message\":\"no ad\"}");
        assertEquals(ErrorType.SERVER, server.getError());
        assertEquals(204, server.getValue().getCode());
        // Status 0 with an empty ads array is NO_CONTENT, not success; only the non-empty array
        // further down passes.
        assertEquals(ErrorType.NO_CONTENT, callWithBody(200, "{\"status\":0,\"ads\":[]}").getError());
        // An exception thrown inside the transport is caught and reported as EXCEPTION instead of
        // escaping execute.
        assertEquals(ErrorType.EXCEPTION, call(r -> {
            throw new IllegalStateException("broken transport");
        }).getError());
        Result<AdResponse> ok = callWithBody(200, "{\"status\":0,\"ads\":[{\"id\":\"1\"}]}");
        assertTrue(ok.isSuccess());
        assertEquals(1, ok.getValue().getAds().length());
    }

    @Test
    public void getUrlJoinsAddedParamsToItsOwnQuery() {
        HttpRequest request = HttpRequest.create("http://api.ads.example/union/fetchAds?v=1");
        request.addParam("nonce", "n");
        // The added pair is appended after the existing query with '&', not with a second '?'.
        assertEquals("http://api.ads.example/union/fetchAds?v=1&nonce=n", request.buildUrl());
    }

    /**
     * A server whose accept queue is full never completes the connect: the POST ends at its own
     * timeout.
     */
    @Test
    public void postToAServerThatNeverConnectsEndsAtItsTimeout() throws Exception {
        InetAddress localhost = InetAddress.getByName("localhost");
        List<Socket> queued = new ArrayList<>();
        // Backlog of 1 and nothing ever accepts: connects succeed until the queue is full, then
        // the next one times out after 500 ms and ends the loop; the cap of 100 stops the loop if
        // the queue never fills.
        try (ServerSocket server = new ServerSocket(0, 1, localhost)) {
            InetSocketAddress address = new InetSocketAddress(localhost, server.getLocalPort());
            try {
                while (queued.size() < 100) {
                    Socket socket = new Socket();
                    queued.add(socket);
                    socket.connect(address, 500);
                }
            } catch (SocketTimeoutException full) {
            }
            // Routes the request through a proxy at the saturated server, so the transport's
            // connect hangs the same way the last probe socket did.
            System.setProperty("http.proxyHost", "localhost");
            System.setProperty("http.proxyPort", String.valueOf(server.getLocalPort()));
            HttpRequest request = HttpRequest.create("http://api.ads.example/union/fetchAds");
            request.setMethod(HttpRequest.HttpMethod.POST);
            request.addParam("upId", "splash_slot");
            // Runs on another thread so a transport that ignored its 500 ms timeout would fail the
            // test at the 10 second get instead of hanging it; null is what performRequest returns
            // here for the failed connect.
            Future<HttpResponse> response = Executors.newSingleThreadExecutor()
                    .submit(() -> new UrlConnectionTransport().performRequest(request, 500));
            assertNull(response.get(10, TimeUnit.SECONDS));
        } finally {
            // Closing every queued socket, including the one that timed out, frees the backlog.
            for (Socket socket : queued) {
                socket.close();
            }
        }
    }

    @Test
    public void signatureCoversHostPathParamsAndToken() {
        // The value "1 &" holds a space and an ampersand, so the signature is checked over values
        // that need encoding in a query.
        List<NameValuePair> params = Arrays.asList(new NameValuePair("b", "2"), new NameValuePair("a", "1 &"));
        List<NameValuePair> reordered = Arrays.asList(params.get(1), params.get(0));
        String sign = SignUtils.sign("h", "/p", params, "t");
        // The signature is 64 lowercase hex characters.
        assertTrue(sign.matches("[0-9a-f]{64}"));
        // Param order does not change the signature, while changing the token, host or path, or
        // dropping a pair, each does.
        assertEquals(sign, SignUtils.sign("h", "/p", reordered, "t"));
        assertNotEquals(sign, SignUtils.sign("h", "/p", params, "u"));
        assertNotEquals(sign, SignUtils.sign("x", "/p", params, "t"));
        assertNotEquals(sign, SignUtils.sign("h", "/q", params, "t"));
        assertNotEquals(sign, SignUtils.sign("h", "/p", Arrays.asList(new NameValuePair("a", "1 &")), "t"));
    }

    /**
     * A server that records the form and answers 500: the request carries the client info, slot
     * and a valid signature, and the error status reaches the callback as NULL_RESPONSE.
     */
    @Test
    public void adRequestPostsSignedFormAndMapsHttpErrors() throws Exception {
        TestSupport.startApp();
        AtomicReference<String> body = new AtomicReference<>();
        HttpServer server = HttpServer.create(new InetSocketAddress(0), 0);
        // Records the raw form body and answers 500 with no body, the case mapped to
        // NULL_RESPONSE.
        server.createContext("/", exchange -> {
            body.set(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        // Points the proxy port at the recording server, so the loader's POST to the ad host
        // arrives here.
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        AtomicReference<AdError> error = new AtomicReference<>();
        AdRequest request = new AdRequest();
        request.tagId = "feed_slot";
        request.adCount = 2;
        request.callback = new DispatchCallback() {
            @Override
            public void onAdsLoaded(List<AdInfo> adInfos) {
            }

            @Override
            public void onError(AdError adError) {
                error.set(adError);
            }
        };
        try {
            AdLoader.getInstance().load(request);
            // load is asynchronous; the test waits until onError has fired before reading
            // anything.
            TestSupport.await(() -> error.get() != null);
        } finally {
            // Stopping in finally frees the port even if the wait fails.
            server.stop(0);
        }
        assertEquals(ErrorType.NULL_RESPONSE.getCode(), error.get().getCode());

        List<NameValuePair> form = new ArrayList<>();
        // Splits the URL-encoded body into pairs in the order they were sent and decodes each name
        // and value, so the list can be handed back to SignUtils as is.
        for (String pair : body.get().split("&")) {
            String[] kv = pair.split("=");
            form.add(new NameValuePair(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8")));
        }
        List<String> names = new ArrayList<>();
        for (NameValuePair pair : form) {
            names.add(pair.getName());
        }
        // Field order matters: sign comes last and is computed over the five pairs before it, in
        // this order.
        assertEquals(Arrays.asList("clientInfo", "upId", "v", "nonce", "appKey", "sign"), names);
        JSONObject clientInfo = new JSONObject(form.get(0).getValue());
        for (String key : new String[]{"deviceInfo", "userInfo", "appInfo", "impRequests", "adSdkInfo", "context"}) {
            assertTrue(key, clientInfo.has(key));
        }
        // appInfo carries the configured app id, and the slot and count set on AdRequest reach the
        // first impression request as tagId and adsCount.
        assertEquals("YOUR_SSP_APP_ID", clientInfo.getJSONObject("appInfo").getString("appId"));
        JSONObject imp = clientInfo.getJSONArray("impRequests").getJSONObject(0);
        assertEquals("feed_slot", imp.getString("tagId"));
        assertEquals(2, imp.getInt("adsCount"));
        assertEquals("feed_slot", form.get(1).getValue());
        // The nonce must not be empty.
        assertFalse(form.get(3).getValue().isEmpty());
        // Recomputes the signature from the URL's host and path, the first five decoded pairs and
        // the app token, and requires it to equal the sent sign.
        assertEquals(SignUtils.sign("api.ads.example", "/union/fetchAds", form.subList(0, 5), "fake_app_token"),
                form.get(5).getValue());
    }
}
