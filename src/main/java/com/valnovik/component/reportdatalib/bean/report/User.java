/*
 * Describes a signed-in user by id, name, login mode and last login time, plus a nested
 * UserDetailsBean with organisation data. There is no constructor, so every field is null until
 * setters run or until Gson fills it when UserConverter reads a '~'-separated list.
 * UserDetailsBean has only private fields and toString, so its values are reached only through
 * Gson and printing. User.toString embeds the details' own text.
 */
package com.valnovik.component.reportdatalib.bean.report;

/**
 * Description: 用户信息单个对象bean
 */

public class User {
    private String userId; // 用户Id
    private String username; // 用户名称
    private String userLoginMode; // 登录模式
    private String userLoginTime; // 上一次登录时间
    /**
     * Stays null until setUserDetails is called or the stored JSON contains a userDetails object.
     */
    private UserDetailsBean userDetails;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    /**
     * Static, so an instance can be built without an enclosing User. It has no constructor or
     * accessors, and Gson writes its private fields by reflection.
     */
    public static class UserDetailsBean {
        private String id;
        private String userId;
        private String username;
        private String realname;
        /**
         * JSON numbers are read as Double here, so a stored 1 comes back as 1.0 and prints as
         * gender=1.0.
         */
        private Double gender;
        private String employeeno;
        private String email;
        private String departId;
        private String departName;
        private Double qyCode;
        private String qyId;
        private String qyNo;
        private String qyName;
        private Double qyHierarchy;
        private String qyParentid;
        private String sybid;
        private String zygsid;
        /**
         * Typed Object, so Gson picks the runtime type from the JSON value: a string, a Double, a
         * boolean, a list or a map.
         */
        private Object status;
        private Object extend;
        private Object userType;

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

    @Override
    public String toString() {
        // Calls UserDetailsBean.toString for the nested part, or prints userDetails=null when the
        // details are unset.
        return "User{" +
                "userId='" + userId + '\'' +
                ", username='" + username + '\'' +
                ", userLoginMode='" + userLoginMode + '\'' +
                ", userLoginTime='" + userLoginTime + '\'' +
                ", userDetails=" + userDetails +
                '}';
    }
}
