/*
 * Joins the pairs with & in list order, each name and value form-encoded as UTF-8. A space becomes
 * + and & becomes %26, so name "a b" with value "x&y" gives a+b=x%26y. An empty list gives an
 * empty string.
 */
package yx.ssp.codec;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import yx.ssp.http.NameValuePair;

/**
 * Writes params as a URL-encoded query, in the order given: a=1&b=2.
 */
public class QueryUtils {
    public static String encode(List<NameValuePair> params) {
        StringBuilder query = new StringBuilder();
        try {
            for (NameValuePair pair : params) {
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(URLEncoder.encode(pair.getName(), "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(pair.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return query.toString();
    }
}
