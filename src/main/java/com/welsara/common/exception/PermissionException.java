package com.welsara.common.exception;

/**
 * 无权限进行操作，message 为给用户的提示
 */
public class PermissionException extends RuntimeException {

    public PermissionException(String message) {
        super(message);
    }
}
