/*
 * Deprecated labels for kinds of network connection.
 */
package com.valnovik.webcomponent.commonbusiness;

@Deprecated
public enum NetworkType {
    // NONE表示网络连接未知
    NONE("NONE"),
    // WIFI表示使用Wi-Fi连接
    WIFI("WIFI"),
    // 2G表示使用2G网络环境(CTNetwork)
    M_2G("2G"),
    // 3G表示使用3G网络环境(CTNetwork)
    M_3G("3G"),
    // 4G表示使用4G网络环境(CTNetwork)
    M_4G("4G"),
    // WAN表示使用非Wi-Fi网络环境(CTNetwork)
    WAN("WAN"),
    /**
     * 5G表示使用5G网络环境(CTNetwork)
     */
    M_5G("5G"),
    ;
    /**
     * Separate from Enum.name(): M_4G.name is "4G", while M_4G.name() returns "M_4G".
     */
    public final String name;

    NetworkType(String name) {
        this.name = name;
    }
}
