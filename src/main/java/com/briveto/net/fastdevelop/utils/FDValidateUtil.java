/*
 * Treats null and strings made only of whitespace as empty.
 */
package com.briveto.net.fastdevelop.utils;

/**
 * 校验工具类
 */
public class FDValidateUtil {

    /** null 或空白字符串 */
    public static boolean isEmptyString(String s) {
        return s == null || s.trim().length() == 0;
    }
}
