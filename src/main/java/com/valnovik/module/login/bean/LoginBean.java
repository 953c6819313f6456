/*
 * Serializable response wrapper whose nested data carries only a token id.
 */
package com.valnovik.module.login.bean;

import java.io.Serializable;

public class LoginBean implements Serializable {
    public DataBean data;

    public static class DataBean implements Serializable {

        public String tokenId;
    }
}
