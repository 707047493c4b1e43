package com.u1city.module.util;

/**
 * 替代 com.u1city.module 的字符串工具。
 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
