package com.valnovik.component.h5updatelib;

/**
 * 更新时机
 */

public  class H5UpdateTiming {
    /**
     * 启动更新
     */
    public static final   String START_UP="1";
    /**
     * 回到首页
     */
    public static final    String RETURN_PAGE="2";
}
