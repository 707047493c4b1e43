package com.u1city.module.common;

import com.google.gson.Gson;

/**
 * 替代 com.u1city.module 的 JSON 解析：交给 Gson。
 */
public class JsonAnalysis<T> {

    public T fromJson(String json, Class<T> clazz) {
        return new Gson().fromJson(json, clazz);
    }
}
