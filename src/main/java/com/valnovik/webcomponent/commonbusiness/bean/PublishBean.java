/*
 * Pairs an event name with its data, both held as strings.
 */
package com.valnovik.webcomponent.commonbusiness.bean;

import java.io.Serializable;

public class PublishBean implements Serializable {
    public String event;
    public String data;
}
