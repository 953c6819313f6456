package com.valnovik.module.login;

/**
 * Data-binding mapper of this package: like the base package's, it holds no data-binding layout,
 * so it binds nothing itself.
 */
public class DataBinderMapperImpl extends com.valnovik.base.DataBinderMapperImpl {
}
