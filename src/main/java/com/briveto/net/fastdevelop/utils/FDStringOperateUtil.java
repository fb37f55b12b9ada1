/*
 * Percent-encodes only the non-ASCII characters of a URL, leaving all ASCII, including spaces and
 * '%', untouched.
 */
package com.briveto.net.fastdevelop.utils;

import java.nio.charset.Charset;

/**
 * 字符串操作工具类
 */
public class FDStringOperateUtil {

    /** 只对非ASCII字符（如中文）做UTF-8百分号编码 */
    public static String encodeChineseUrl(String url) {
        if (url == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < url.length(); ) {
            // Walks by code point, so a surrogate pair becomes one four-byte UTF-8 sequence rather
            // than two broken ones.
            int cp = url.codePointAt(i);
            String s = new String(Character.toChars(cp));
            if (cp < 128) {
                sb.append(s);
            } else {
                for (byte b : s.getBytes(Charset.forName("UTF-8"))) {
                    // Each byte is written as %XX in upper-case hex, so "a中" becomes "a%E4%B8%AD";
                    // the mask turns the signed byte into 0 to 255.
                    sb.append(String.format("%%%02X", b & 0xff));
                }
            }
            i += Character.charCount(cp);
        }
        return sb.toString();
    }
}
