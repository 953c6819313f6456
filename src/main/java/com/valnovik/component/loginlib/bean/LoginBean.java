/*
 * Gson-mapped model of a login reply: a status code and message, plus a nested login result with a
 * success flag, login mode and time, and user details. OkhttpUtils deserializes only the nested
 * AppUserLoginResultBean from the reply's appUserLoginResult object. It then turns UserDetailsBean
 * back into JSON to copy it into the report module's model. Field names therefore act as JSON keys
 * in both directions, and renaming one changes what is read, stored and reported.
 */
package com.valnovik.component.loginlib.bean;

public class LoginBean {

    /**
     * Boxed so that a reply without a code key leaves it null instead of 0.
     */
    private Integer code;
    private String message;
    private AppUserLoginResultBean appUserLoginResult;


    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public AppUserLoginResultBean getAppUserLoginResult() {
        return appUserLoginResult;
    }

    public void setAppUserLoginResult(AppUserLoginResultBean appUserLoginResult) {
        this.appUserLoginResult = appUserLoginResult;
    }

    @Override
    public String toString() {
        return "LoginBean{" +
                ", code=" + code +
                ", message='" + message + '\'' +
                ", appUserLoginResult=" + appUserLoginResult +
                '}';
    }

    /**
     * Static nested class, so Gson can build it without an enclosing LoginBean; OkhttpUtils parses
     * it directly from the nested JSON object.
     */
    public static class AppUserLoginResultBean {

        /**
         * Null when the key is absent; OkhttpUtils reads the flag from the raw JSON, not from this
         * field.
         */
        private Boolean loginSuccess;
        private String username;
        private String userLoginMode;
        private String userLoginTime;
        private UserDetailsBean userDetails;


        public Boolean getLoginSuccess() {
            return loginSuccess;
        }

        public void setLoginSuccess(Boolean loginSuccess) {
            this.loginSuccess = loginSuccess;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getUserLoginMode() {
            return userLoginMode;
        }

        public void setUserLoginMode(String userLoginMode) {
            this.userLoginMode = userLoginMode;
        }

        public String getUserLoginTime() {
            return userLoginTime;
        }

        public void setUserLoginTime(String userLoginTime) {
            this.userLoginTime = userLoginTime;
        }

        public UserDetailsBean getUserDetails() {
            return userDetails;
        }

        public void setUserDetails(UserDetailsBean userDetails) {
            this.userDetails = userDetails;
        }

        @Override
        public String toString() {
            return "AppUserLoginResultBean{" +
                    "loginSuccess=" + loginSuccess +
                    ", username='" + username + '\'' +
                    ", userLoginMode='" + userLoginMode + '\'' +
                    ", userLoginTime='" + userLoginTime + '\'' +
                    ", userDetails=" + userDetails +
                    '}';
        }


        /**
         * Gson fills these private fields by reflection, so most need no accessors. The numeric
         * fields are Double, so integer JSON values still map. The Object fields take whatever
         * JSON shape arrives, such as a string, number or map.
         */
        public static class UserDetailsBean {
            // id
            private String id;
            // 用户账号
            private String userId;
            // 账号名
            private String username;
            // 真实姓名
            private String realname;
            // 性别
            private Double gender;
            // 工号
            private String employeeno;
            // 邮箱
            private String email;
            // 部门ID
            private String departId;
            // 部门名
            private String departName;
            // 机构ID
            private Double qyCode;
            // 机构ID
            private String qyId;
            //机构编号
            private String qyNo;
            // 机构名
            private String qyName;
            // 机构层级
            private Double qyHierarchy;
            // 父机构ID
            private String qyParentid;
            // 事业部Id
            private String sybid;
            // 归属ID
            private String zygsid;
            // 账号状态
            private Object status;
            // 职务ID
            private Object extend;
            // 用户类型
            private Object userType;

            /**
             * Its value becomes the user id that OkhttpUtils passes to the report module.
             */
            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            @Override
            public String toString() {
                return "UserDetailsBean{" +
                        "id='" + id + '\'' +
                        ", userId='" + userId + '\'' +
                        ", username='" + username + '\'' +
                        ", realname='" + realname + '\'' +
                        ", gender=" + gender +
                        ", employeeno='" + employeeno + '\'' +
                        ", email='" + email + '\'' +
                        ", departId='" + departId + '\'' +
                        ", departName='" + departName + '\'' +
                        ", qyCode=" + qyCode +
                        ", qyId='" + qyId + '\'' +
                        ", qyNo='" + qyNo + '\'' +
                        ", qyName='" + qyName + '\'' +
                        ", qyHierarchy=" + qyHierarchy +
                        ", qyParentid='" + qyParentid + '\'' +
                        ", sybid='" + sybid + '\'' +
                        ", zygsid='" + zygsid + '\'' +
                        ", status=" + status +
                        ", extend=" + extend +
                        ", userType=" + userType +
                        '}';
            }
        }
    }

}
