/*
 * Holds the request parameter keys and relative URL paths that the user module's account requests
 * use, covering login, registration, username changes, device registration and password handling.
 */
package com.welsara.modules.user;

public interface UserConst {

    String PARAM_PHONE = "phone";
    String PARAM_EMAIL = "email";

    String PARAM_USERNAME = "username";

    String PARAM_ENCRYPTED_PASSWORD = "encrypted_password";

    String PARAM_CLIENT_ID = "client_id";

    String PARAM_SIGNATURE = "signature";

    /**
     * The wire key is the single word logintype, unlike the underscored keys around it.
     */
    String PARAM_LOGIN_TYPE = "logintype";

    String PARAM_TIMESTAMP = "timestamp";

    String PARAM_APP_ID = "app_id";

    /**
     * The constant is named PARAM_TYPE, but the key it sends is account_type.
     */
    String PARAM_TYPE = "account_type";

    String PARAM_NEW_USERNAME = "new_username";
    String PARAM_METHOD = "method";

    String URL_LOGIN = "login/";

    /**
     * 注册
     */
    String URL_REGISTER = "password/";

    /**
     * URL values are paths relative to some base. Most of them end in a slash.
     */
    String URL_VALIDATE_REGISTERED = "user_common/";

    String PARAM_INIT_PRESET = "init_preset";

    /**
     * 用户名相关URL
     */
    String URL_USERNAME_MODIFY = "username/modify/";

    String URL_USERNAME_MODIFY_CHECK = "username/modify/check/";

    /**
     * 客户端注册推送相关参数
     */
    String URL_REGISTER_DEVICE = "register_device/";

    /**
     * 密码相关URL
     */
    String URL_CHANGE_PASSWORD = "password/change/";

    String URL_RETRIEVE = "retrieve/";

    String URL_TRIGGER_TRANSFER = "transfer/v30000";
}
