package com.welsara.common.exception;

/**
 * 没有登录用户时进行了需要登录的操作
 */
public class AuthRequiredException extends AuthException {

    public AuthRequiredException() {
        super("请重新登录系统");
    }
}
