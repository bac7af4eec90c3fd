/*
 * Declares the shared backend calls as Retrofit methods whose paths resolve against the base URL
 * set in APIService. Every method except report returns an Observable of ResultData for NetUtils
 * to unwrap by result code; report returns the raw ResponseBody, which suits NetStrUtils instead.
 * Form-encoded methods send each @Field argument as a form field, while the two save methods post
 * a prebuilt JSON RequestBody.
 */
package com.welsara.net.api;

import com.welsara.bean.JbCustomerInfoComplete;
import com.welsara.bean.JbGroupTags;
import com.welsara.bean.JbOssSpace;
import com.welsara.bean.JbSendSmsCode;
import com.welsara.modules.activities.UserActivityBean;
import com.welsara.net.ResultData;

import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Instances come from APIService.create or createLong, which supply the client, headers and
 * timeouts; the interface itself holds no state.
 */
public interface CommonApi {
    /**
     * 通用
     */
    @GET("user_info/get_group/")
    Observable<ResultData<List<JbGroupTags>>> get_group();

    /**
     * Sends content as the single form field log_content; the Object result type gives callers no
     * typed payload.
     */
    @FormUrlEncoded
    @POST("administrator/log_api/")
    Observable<ResultData<Object>> log_api(@Field("log_content") String content);

    /**
     *  短信接口
     */
    @FormUrlEncoded
    @POST("app_sms/send_sms_code/")
    Observable<ResultData<JbSendSmsCode>> sendSmsCode(@Field("phone") String phone);
    /**
     * On the wire the fields are named phone, sms_key and sms_code; the Java parameter names play
     * no part.
     */
    @FormUrlEncoded
    @POST("app_sms/check_sms_code/")
    Observable<ResultData<Object>> checkSmsCode(@Field("phone") String phone, @Field("sms_key") String cdkey, @Field("sms_code") String code);
    //checkPwd
    @FormUrlEncoded
    @POST("app/check_passwd")
    Observable<ResultData<Object>> checkPwd(@Field("username") String username, @Field("encrypted_password")String encrypted_password);
    /**
     * oss检查
     */
    @GET("oss/app/check_if_overflow")
    Observable<ResultData<JbOssSpace>> checkOssSpace();

    /**
     * 检查客户信息完整性
     */
    @FormUrlEncoded
    @POST("ass/cil/get_all/")
    Observable<ResultData<List<JbCustomerInfoComplete>>> checkComplete(@Field("customer_id")int customer_id);

    /**
     * 获取使用统计图表
     */
    @GET("report/m/get_report")
    Observable<ResponseBody> report();

    /**
     * 支付信息
     */
    @POST("pay/api/get_info")
    Observable<ResultData<Object>>  payGetInfo();

    /**
     * 注销用户
     */
    @POST("app/unsubscribe")
    Observable<ResultData<Object>> unsubscribe();

    /**
     * 获取用户相关活动
     */
    @GET("activity/get_useractivities/")
    Observable<ResultData<List<UserActivityBean>>> get_useractivities();

    /**
     * 活动
     */
    @GET("activity/ac_21activity/")
    Observable<ResultData<Object>> ac_21activity();

    /**
     * The explicit Content-type header declares the body as UTF-8 JSON, and the caller builds the
     * RequestBody.
     */
    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("activity/save_21activity/")
    Observable<ResultData<Object>> save_21activity(@Body RequestBody build);

    @GET("activity/ac_7activity/")
    Observable<ResultData<Object>> ac_7activity();

    /**
     * Mirrors save_21activity for the 7 activity endpoint, with the same JSON header and
     * caller-built body.
     */
    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("activity/save_7activity/")
    Observable<ResultData<Object>> save_7activity(@Body RequestBody build);
}
