package com.valnovik.webcomponent.commonbusiness.bean;

import java.io.Serializable;

/**
 * 应用层与Web层交互数据实体类基类
 */
public class BaseWebBean implements Serializable {
}
