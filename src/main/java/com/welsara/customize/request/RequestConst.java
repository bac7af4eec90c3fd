package com.welsara.customize.request;

/**
 * Holds the Authorization header name and the scheme word placed before the user token.
 */
public interface RequestConst {
    // Request Header
    String PARAM_AUTH = "Authorization";
    String PARAM_AUTH_ADD = "Token";
}
