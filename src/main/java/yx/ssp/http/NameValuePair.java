/*
 * Holds one immutable name and value pair for request parameters and headers. The constructor
 * rejects a null name or value, so getName and getValue never return null.
 */
package yx.ssp.http;

import android.util.Pair;

/**
 * 存储请求相关的参数和请求头的keyValue的模型类，继承了Android.util.Pair的模型类，提供给
 * Request进行属性的存储；
 */

public class NameValuePair extends Pair<String, String> {
    public NameValuePair(String key, String value) {
        super(key, value);

        if (key == null)
            throw new IllegalArgumentException("key may not be null");

        if (value == null)
            throw new IllegalArgumentException("value may not be null");
    }


    public String getName() {
        return first;
    }

    public String getValue() {
        return second;
    }
}
