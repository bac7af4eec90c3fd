/*
 * Holds the parameter keys and relative endpoint paths used to read and update user extension
 * settings such as stored passwords, expiry times, sync enabling and storage capacity.
 */
package com.welsara.modules.user.service;

public interface UserExtensionConstant {

    String PARAM_EXTENTSION_KEY = "key";
    String PARAM_ENABLE_SYNC_SETTING = "enable_sync";
    String PARAM_CURR_MONTH_TARGET = "curr_month_target";
    String PARAM_ENABLE_STORAGE_PWD = "enable_store_pwd";
    String PARAM_STORAGE_PWD = "store_pwd";
    String PARAM_OLD_PASSWORD = "old_pwd";
    String PARAM_PASSWORD = "pwd";
    String PARAM_STORAGE_EXP_TIME = "store_exp_time";
    String PARAM_OFFLINE_EXP_TIME = "offline_exp_time";
    String CROSS_DEVICE_NOTICE = "cross_device_notice";
    String PARAM_TEAM_EXP_TIME = "team_exp_time";
    String PARAM_ADVANCE_EXP_TIME = "advance_exp_time";
    String PARAM_STORAGE_CAPACITY = "store_capacity";

    /**
     * Each path is relative, with no leading slash and with a trailing slash.
     */
    String GET_USER_EXT_URL = "sync_api/get_user_ext/";
    String DISABLE_STORAGE_URL = "sync_api/disable_store_pwd/";
    String UPDATE_STORAGE_PWD_URL = "sync_api/update_store_pwd/";
    String CHECK_STORAGE_PWD_URL = "sync_api/check_store_pwd/";
}
