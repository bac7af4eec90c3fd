package com.gardanex.utils;

import com.gardanex.ErrorCode;

/**
 * 识别验证服务的本地错误结果, 格式与服务返回一致: { "code": ..., "result": ... }
 */
public final class ErrorUtil {

    /**
     * 参数为空时的返回结果
     */
    public static String invalidParams() {
        return ResultUtil.error(ErrorCode.INVALID_PARAMS);
    }
}
