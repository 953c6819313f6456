// Stand-in for RxEasyHttp (com.zhouyou.http), which is not served: the cache converter EasyHttp is
// given. The app selects no cache mode, so nothing is cached through it.
package com.zhouyou.http.cache.converter;

public class SerializableDiskConverter {
}
