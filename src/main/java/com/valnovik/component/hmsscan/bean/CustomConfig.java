package com.valnovik.component.hmsscan.bean;

import java.io.Serializable;

/**
 * Options for the custom scan screen: the tip text and which buttons show.
 */
public class CustomConfig implements Serializable {
    public String tips;
    public boolean showBackButton = true;
    public boolean showPicture = true;
    public boolean showFlashlight = true;
}
