/*
 * Retrofit interface whose methods each post a form-encoded body to a path relative to the base
 * URL and emit the parsed BaseRspBean as an Observable.
 */
package com.valnovik.http.retrofit.api;

import com.valnovik.http.BaseRspBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/***
 * retrofit 使用接口
 */
public interface ApiService {

    /**
     * 注册
     */
    @POST("merchant/register")
    @FormUrlEncoded
    Observable<BaseRspBean<String>> regist(@Field("mobile") String mobile,
                                           @Field("code") String code,
                                           @Field("password") String pwd);


    @FormUrlEncoded
    @POST("platform/login")
    Observable<BaseRspBean<String>> loginByPwd(@Field("userName") String userName,
                                               @Field("password") String pwd);
}
