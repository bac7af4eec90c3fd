package com.welsara.net;

/**
 * 服务器返回的数据外壳：{"code": 200, "detail": "...", "data": ...}，只有 code 为 200 时成功
 */
public class ResultData<T> {
    private int code;
    private String detail;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
