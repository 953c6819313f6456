package com.valnovik.module.update.bean;

/**
 * The H5 package's rootApp/config.json: openapibusiness's H5Config under the name the update
 * module uses.
 */
public class H5Config extends com.valnovik.openapibusiness.bean.H5Config {
}
