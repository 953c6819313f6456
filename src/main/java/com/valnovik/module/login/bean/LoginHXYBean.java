/*
 * Gson-mapped login response carrying a status, a message and nested user info with tokens, an
 * identity record and three keys. Fields typed Object accept whatever JSON shape arrives, so
 * callers must check their runtime type before use.
 */
package com.valnovik.module.login.bean;

import com.google.gson.annotations.SerializedName;
import com.valnovik.base.bean.BaseBean;

public class LoginHXYBean extends BaseBean{

    public String result;
    public String code;
    public Object pub;
    public UserInfoBean userInfo;
    public Object mobile;
    /**
     * Maps the capitalised JSON key onto the lower-case field; without the annotation Gson would
     * leave it null.
     */
    @SerializedName("StatusCode")
    public String statusCode;

    public String message;

    public static class UserInfoBean {

        public String email;
        /**
         * JSON key IAM_Info maps here; the field name alone would not match it.
         */
        @SerializedName("IAM_Info")
        public IAMInfoBean iAM_Info;
        public String masToken;
        public String oauthToken;
        public String oauthRefreshToken;
        public FwKeysBean fwKeys;

        public static class IAMInfoBean {

            /**
             * Most identity fields are Object because their JSON type is not fixed; only email,
             * username and token are read as strings.
             */
            public Object uid;
            public Object cn;
            public Object displayName;
            public Object departmentNumber;
            public Object ou;
            public String email;
            public Object spPositionStatus;
            public Object spEmployeeLevel;
            public Object spPositionNumber;
            public Object spPositionName;
            public Object spGender;
            public Object spCountry;
            public Object spUpdateDate;
            public String username;
            public Object spIdentityType;
            public Object spOrgNumber;
            public Object spOrgCodePath;
            public Object spOrgNamePath;
            public Object spRoleList;
            public Object sn;
            public Object givenName;
            public Object spPinYinShortName;
            public String token;
        }

        public static class FwKeysBean {

            public String key1;
            public String key2;
            public String key3;
        }
    }
}
