package com.gardanex;

/**
 * Error codes the SDK answers by itself, without calling the cloud service.
 * They are returned as { "code": ..., "result": ... }.
 */
public enum ErrorCode {

    /**
     * A required parameter is null.
     */
    INVALID_PARAMS("100", "invalid parameters"),

    /**
     * The image could not be read or encoded.
     */
    IMAGE_DATA_IS_ERROE("101", "image data is error"),

    /**
     * The image file is smaller than 50K or larger than 1.2M.
     */
    IMAGE_DATA_SIZE_IS_ERROE("102", "picture size required 50K ~ 1.2M"),

    /**
     * The image resolution is out of range.
     */
    IMAGE_SIZE_IS_ERROE("103", "picture resolution is unexpected");

    private final String code;
    private final String result;

    ErrorCode(String code, String result) {
        this.code = code;
        this.result = result;
    }

    public String getCode() {
        return code;
    }

    public String getResult() {
        return result;
    }
}
