package com.u1city.module.common;

/**
 * 替代 com.u1city.module 的请求结果：应答的 JSON。
 */
public class HttpResult {

    private String result;

    public HttpResult(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}
