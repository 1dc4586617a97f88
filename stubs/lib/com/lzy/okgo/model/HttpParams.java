/* Stand-in for OkGo 2.x's HttpParams (see com.lzy.okgo.OkGo): parameters added to every request's URL. */
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

public class HttpParams {
    public LinkedHashMap<String, String> urlParamsMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        urlParamsMap.put(key, value);
    }

    public void putAll(HttpParams params) {
        urlParamsMap.putAll(params.urlParamsMap);
    }
}
