/*
 * Plain Serializable bean with an SMS key string and a message string.
 */
package com.welsara.bean;

/**
 * 请求验证码 bean
 */

public class JbSendSmsCode extends BaseJb {

    public String sms_key;
    public String message;

}
