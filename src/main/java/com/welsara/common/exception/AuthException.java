package com.welsara.common.exception;

/**
 * 身份认证失效，需要重新登录
 */
public class AuthException extends RuntimeException {

    public AuthException() {
        super();
    }

    public AuthException(String message) {
        super(message);
    }
}
