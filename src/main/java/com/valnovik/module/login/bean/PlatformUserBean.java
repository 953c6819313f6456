/*
 * Gson-mapped platform user with a nested access/refresh token pair, plus readable toString output
 * for logging.
 */
package com.valnovik.module.login.bean;

import com.valnovik.base.bean.BaseBean;

public class PlatformUserBean extends BaseBean {

    public String realName;
    public Token token;
    public String username;
    public int type;

    /**
     * Non-static inner class, so each Token instance holds a reference to an enclosing
     * PlatformUserBean.
     */
    public class Token extends BaseBean {

        public String accessToken;
        public String refreshToken;

        @Override
        public String toString() {
            return "Token{" +
                    "accessToken='" + accessToken + '\'' +
                    ", refreshToken='" + refreshToken + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        // String concatenation calls Token.toString, and a null token prints as null.
        return "PlatformUserBean{" +
                "realName='" + realName + '\'' +
                ", token=" + token +
                ", username='" + username + '\'' +
                ", type=" + type +
                '}';
    }
}
