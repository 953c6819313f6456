/*
 * Gives five names distinct int values from 0 to 4.
 */
package com.valnovik.common.business;

public class BR {
    public static final int _all = 0;
    public static final int model = 1;
    public static final int statusModel = 2;
    public static final int uiHandler = 3;
    public static final int viewHolder = 4;
}
