/*
 * Relative open-api paths that Retrofit resolves against the factory's base URL.
 */
package com.valnovik.http.business.constants;

public interface ApiPath {
    interface OpenApi {
        String OPEN_API = "openapi/";
        //获取APP配置
        String APP_CONFIG_LIST = OPEN_API + "app/config/list";
    }
}
