package com.valnovik.wechat.bean;

/**
 * Adds only extMsg to the shared result fields.
 */
public class MiniProgramResult extends BaseResult {
    public String extMsg; //  ShowMessage 的 value

}
