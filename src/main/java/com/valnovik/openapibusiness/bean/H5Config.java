package com.valnovik.openapibusiness.bean;

/**
 * An H5 package's config.json (assets/rootApp/config.json or the downloaded one):
 * {"version":"1.0.0","build":1}.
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
