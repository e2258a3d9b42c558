/*
 * Sends a HttpRequest and returns its reply as a HttpResponse.
 */
package yx.ssp.http;

/**
 * http的数据请求，返回值封装为HttpResponse;
 */

public interface HttpTransport {
    HttpResponse execute(HttpRequest request);
}
