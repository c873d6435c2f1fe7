/*
 * Gives the system User-Agent in a form that can be put into an HTTP header.
 */
package com.zennemex.base.prefs;

/**
 * User-Agent 工具类
 */
public class UserAgentUtils {

    /**
     * 系统的 User-Agent；HTTP 头只能带 ASCII 字符，其余字符转成 \\uXXXX
     */
    public static String getUserAgent() {
        // An empty string stands in when the property is missing, so the result is never null.
        String userAgent = System.getProperty("http.agent", "");
        StringBuilder sb = new StringBuilder();
        for (char c : userAgent.toCharArray()) {
            if (c <= '\u001f' || c >= '\u007f') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
