// Stand-in for CacheMode of the OkGo HTTP library (com.lzy.okgo). Only NO_CACHE is used by this
// app: every request goes to the network.
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE
}
