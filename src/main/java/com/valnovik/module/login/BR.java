/*
 * Integer ids that data binding looks up by variable name; _all is zero and the others count
 * upward from one.
 */
package com.valnovik.module.login;

/**
 * 供Databinding使用的变量ID
 * 这里的值只是为了放在Viewholder中的View方便复用，
 * 可以是任意的int值，但是不能重复。
 */
public class BR {
    public static final int _all = 0;
    public static final int model = 1;
    public static final int statusModel = 2;
    public static final int uiHandler = 3;
    public static final int viewHolder = 4;
}
