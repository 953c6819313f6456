package com.valnovik.module.update.bean;

/**
 * The H5 package's rootApp/config.json: {"version":"1.0.0","build":N}.
 */
public class H5Config {
    private String version;
    private Integer build;

    public String getVersion() {
        return version;
    }

    public Integer getBuild() {
        return build;
    }
}
