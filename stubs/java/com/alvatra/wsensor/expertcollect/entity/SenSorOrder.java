package com.alvatra.wsensor.expertcollect.entity;

/**
 * Stand-in for the sensor SDK's order: what the sensor is asked to measure (kind, collection type
 * and the order's parameters), built by CollectionUtil.
 */
public class SenSorOrder {
    public static final String KIND_TMP = "TMP";
    public static final String KIND_REV = "REV";
    public static final String KIND_VIB = "VIB";
    public static final String KIND_WAVE = "WAVE";

    public final String kind;
    public final String sensorType;
    public final String collectType;
    public final String[] params;

    public SenSorOrder(String kind, String sensorType, String collectType, String... params) {
        this.kind = kind;
        this.sensorType = sensorType;
        this.collectType = collectType;
        this.params = params;
    }
}
