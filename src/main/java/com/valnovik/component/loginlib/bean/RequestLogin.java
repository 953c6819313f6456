package com.valnovik.component.loginlib.bean;

/**
 * Body of the BFF login request, sent as JSON: {"username":..,"password":..}.
 */
public class RequestLogin {
    private String username;
    private String password;

    public RequestLogin(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
