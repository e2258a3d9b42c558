/*
 * Carries the status code, reported length and body stream of one reply. isSuccess is true only
 * for status 200, and UrlConnectionTransport leaves the body null for any other status.
 */
package yx.ssp.http;

import java.io.InputStream;
import java.net.HttpURLConnection;

public class HttpResponse {
    private InputStream body;
    private int statusCode;
    private long contentLength = 0;

    public HttpResponse(int statusCode, long contentLength, InputStream body) {
        this.statusCode = statusCode;
        this.body = body;
        this.contentLength = contentLength;
    }

    public InputStream getBody() {
        return body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public boolean isSuccess() {
        return statusCode == HttpURLConnection.HTTP_OK;
    }
}
