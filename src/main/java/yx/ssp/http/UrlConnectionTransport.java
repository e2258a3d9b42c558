/*
 * Sends requests over HttpURLConnection. performRequest builds the URL, applies headers, method
 * and timeouts, writes a URL-encoded form body for POST, and returns a HttpResponse whose stream
 * is unzipped when the server reports gzip. Any failure is logged and yields null. Loading the
 * class installs TlsSocketFactory as the default for every HttpsURLConnection in the process.
 */
package yx.ssp.http;

import android.text.TextUtils;

import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import yx.ssp.base.Constants;
import yx.ssp.log.Logger;
import yx.ssp.io.IoUtils;

/**
 * Http请求的具体实现类
 */

public class UrlConnectionTransport implements HttpTransport {

    static {
        // If the factory cannot be built, the stack trace is printed and the platform default
        // stays in place.
        try {
            HttpsURLConnection.setDefaultSSLSocketFactory(new TlsSocketFactory());
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Used for both the connect and the read timeout, which HttpURLConnection takes in
     * milliseconds.
     */
    public static final int DEFAULT_TIMEOUT = Constants.BASE_TIMEOUT * 3;

    /**
     * Encodes the parameters as a URL-encoded form body and skips entries with an empty name or
     * value, so a=1, b="", c=2 becomes a=1&c=2 once the trailing & is removed. Every exception is
     * swallowed and the writer is always closed.
     */
    private void writeBody(HttpURLConnection connection, HttpRequest request) {
        OutputStreamWriter writer = null;
        try {
            connection.setDoOutput(true);

            List<NameValuePair> params = request.getParams();
            if (params != null && params.size() > 0) {
                StringBuilder result = new StringBuilder();
                NameValuePair pair;
                for (int i = 0; i < params.size(); i++) {
                    pair = params.get(i);
                    if (pair != null
                            && !TextUtils.isEmpty(pair.getName())
                            && !TextUtils.isEmpty(pair.getValue())) {
                        result.append(URLEncoder.encode(pair.getName(), "UTF8"))
                                .append("=")
                                .append(URLEncoder.encode(pair.getValue(), "UTF8"))
                                .append("&");
                    }
                }
                if (result.length() > 0) {
                    result = result.deleteCharAt(result.length() - 1);
                }
                // Getting the output stream connects the request, so this runs even when every
                // entry was skipped and the body is empty.
                writer = new OutputStreamWriter(connection.getOutputStream());
                try {
                    writer.write(result.toString());
                    writer.flush();//清空缓冲区
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        } finally {
            IoUtils.closeQuietly(writer);
        }
    }

    @Override
    public HttpResponse execute(HttpRequest request) {
        return performRequest(request, DEFAULT_TIMEOUT);
    }

    /**
     * A null request or a malformed URL throws here and ends in the null return.
     */
    public HttpResponse performRequest(HttpRequest request, int timeout) {
        try {
            String url = request.buildUrl();

            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();

            List<NameValuePair> headers = request.getHeaders();
            if (headers != null) {
                for (NameValuePair nameValuePair : headers) {
                    conn.setRequestProperty(nameValuePair.getName(), nameValuePair.getValue());
                }
            }

            // Headers, method and timeouts must be set before writeBody, because getOutputStream
            // connects the request and setRequestProperty throws once it is connected.
            conn.setRequestMethod(request.getMethod() == HttpRequest.HttpMethod.GET ? "GET" : "POST");
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            if (request.getMethod() == HttpRequest.HttpMethod.POST) {
                writeBody(conn, request);
            }

            // Has no effect if writeBody already connected.
            conn.connect();

            int statusCode = conn.getResponseCode();

            Logger.debug("URLClient", "statusCode:" + statusCode);
            // Non-200 replies return no body and a length of 0, which ApiRequest reports as
            // NULL_RESPONSE.
            if (statusCode != HttpURLConnection.HTTP_OK) {
                return new HttpResponse(statusCode, 0, null);
            }

            InputStream inputStream = conn.getInputStream();

            // The encoding is lowercased before matching, so a Content-Encoding of GZIP also gets
            // a GZIPInputStream.
            String encoding = conn.getContentEncoding();
            if (!TextUtils.isEmpty(encoding)) {
                encoding = encoding.toLowerCase(Locale.getDefault());
                if (!TextUtils.isEmpty(encoding) && encoding.indexOf("gzip") >= 0) {
                    inputStream = new GZIPInputStream(conn.getInputStream());
                }
            }
            // getContentLength gives -1 when the length is unknown.
            long length = conn.getContentLength();
            return new HttpResponse(statusCode, length, inputStream);
        } catch (Exception e) {
            Logger.error("URLClient", "performRequest", e);
        }

        // Callers must handle null; ApiRequest treats it like an empty body.
        return null;
    }
}
