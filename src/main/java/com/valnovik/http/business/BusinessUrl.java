/*
 * Collects the business-layer endpoint URLs as constants. Each is built by appending a path to the
 * open-api or BFF base address that MpApiConfig supplies.
 */
package com.valnovik.http.business;

import com.valnovik.http.MpApiConfig;
import com.valnovik.http.business.constants.ApiPath;

public interface BusinessUrl {
    /**
     * These are evaluated once, when the interface is first initialised. A base address changed in
     * MpApiConfig afterwards does not reach any of these constants.
     */
    String BASE_URL = MpApiConfig.getInstance().getBaseOpenApi();
    String BASE_BFF_URL = MpApiConfig.getInstance().getBaseBffApi();
    String HOME_BANNER = BASE_URL + "portal/banner/list";
    String HOME_FUNCTION = BASE_URL + "portal/navigation/list";
    String ADVERT = BASE_URL + "portal/ad/list";
    String HOME_POPUP = BASE_URL + "portal/popup/list";
    String MAIN_TABBAR = BASE_URL + "portal/tabbar/list";
    String APP_CONFIG = BASE_URL + "app/config/list";

    String PC_HXY_LOGIN = BASE_BFF_URL + "hxy/loginPC";
    String APP_HXY_LOGIN = BASE_BFF_URL + "hxy/loginAPP";
    String LOGIN_USERINFO = BASE_BFF_URL + "hxy/GetPersonOrgCodeAjax/Contact/GetCT_PersonErji";
    /**
     * Unlike the portal paths, this one puts the open-api prefix from ApiPath between the base
     * address and the path.
     */
    String APP_UPDATE = BASE_URL + ApiPath.OpenApi.OPEN_API + "app/getUpdateInfo";
    String APP_DATA_REPORT = BASE_URL + "data/report";
    /******************************************BFF APP应用********************************************/
    String APP_PLATFORM_LOGIN = "http://10.26.60.186:6688/user/login";
    String APP_BFF_LOGIN = BASE_BFF_URL + "user/login";
}
