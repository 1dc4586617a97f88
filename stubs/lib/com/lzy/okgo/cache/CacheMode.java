/* Stand-in for OkGo 2.x's CacheMode (see com.lzy.okgo.OkGo): this stand-in never caches. */
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE
}
