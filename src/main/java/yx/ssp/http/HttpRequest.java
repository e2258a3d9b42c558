/*
 * Holds one outgoing request: the URL, its host and path split out for signing, a method that
 * defaults to GET, and ordered lists of parameters and headers. Parameters go into the query
 * string for GET and, through the transport, into the body for POST.
 */
package yx.ssp.http;

import java.util.ArrayList;
import java.util.List;

import yx.ssp.log.Logger;
import yx.ssp.codec.QueryUtils;

public class HttpRequest {
    private HttpMethod method = HttpMethod.GET;
    private List<NameValuePair> params = new ArrayList<>();
    private List<NameValuePair> headers = new ArrayList<>();
    private String url;
    private String host;
    private String path;

    /**
     * Returns null instead of throwing when the URL cannot be split.
     */
    public static HttpRequest create(String url) {
        HttpRequest request = null;
        try {
            request = new HttpRequest(url);
        } catch (Exception e) {
            Logger.error("HttpRequest", "Exception when building http request for " + url, e);
        }
        return request;
    }

    private HttpRequest(String url) {
        this.url = url;

        int index = this.url.indexOf("://");
        if (index >= 0) {
            String noPrefix = this.url.substring(index + 3, this.url.length());
            int indexOfSlash = noPrefix.indexOf("/");
            host = noPrefix.substring(0, indexOfSlash);
            int end = noPrefix.contains("?") ?
                    noPrefix.indexOf("?") : noPrefix.length();
            path = noPrefix.substring(indexOfSlash, end);
        }
    }

    public String buildUrl() {
        // Only GET puts the parameters in the URL; POST returns the URL unchanged. A separator is
        // added only when needed, so ...?x=1 gets & while a URL already ending in ? or & gets
        // none.
        if (method == HttpMethod.GET) {
            String query = QueryUtils.encode(params);
            String retUrl = url;
            if (!retUrl.contains("?")) {
                retUrl += "?";
            } else if (!retUrl.endsWith("?") && !retUrl.endsWith("&")) {
                retUrl += "&";
            }

            return retUrl + query;
        }

        return url;
    }

    public void addHeader(String key, String value) {
        headers.add(new NameValuePair(key, value));
    }

    public void setMethod(HttpMethod method) {
        this.method = method;
    }

    public List<NameValuePair> getHeaders() {
        return headers;
    }

    public void addParam(String key, String value) {
        params.add(new NameValuePair(key, value));
    }

    public String getHost() {
        return host;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public String getPath() {
        return path;
    }

    public List<NameValuePair> getParams() {
        return params;
    }

    @Override
    public String toString() {
        // Builds the same URL shape as buildUrl, but with raw, unencoded values and for every
        // method; this is the text ApiRequest logs.
        try {
            String query = "";
            boolean first = true;
            for (NameValuePair param : params) {
                if (first) {
                    first = false;
                } else {
                    query += "&";
                }

                query += param.getName() + "=" + param.getValue();
            }

            String retUrl = url;
            if (!retUrl.contains("?")) {
                retUrl += "?";
            } else if (!retUrl.endsWith("?") && !retUrl.endsWith("&")) {
                retUrl += "&";
            }

            return retUrl + query;
        } catch (Exception e) {
            return url;
        }
    }

    public enum  HttpMethod {
        POST,
        GET
    }
}
