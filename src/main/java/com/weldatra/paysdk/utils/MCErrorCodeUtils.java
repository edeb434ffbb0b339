/*
 * Maps a numeric status code to a fixed user-facing message with a single switch and no state.
 */
package com.weldatra.paysdk.utils;

/**
 * 服务器状态码对应的提示文字（服务器没有给 return_msg / message 时使用）。
 */
public class MCErrorCodeUtils {

    public static String getErrorMsg(int code) {
        switch (code) {
            case 0:
                return "请求失败";
            case -1:
                return "网络异常";
            case 400:
                return "参数错误";
            case 401:
                return "登录已失效，请重新登录";
            case 403:
                return "没有权限";
            case 404:
                return "请求的内容不存在";
            case 500:
                return "服务器异常，请稍后再试";
            case 1001:
                return "账号不存在";
            case 1002:
                return "密码错误";
            case 1003:
                return "验证码错误";
            case 1004:
                return "账号已存在";
            case 1005:
                return "手机号已绑定";
            default:
                // A code with no case keeps its number in the text, so 1006 gives "请求失败，错误码：1006".
                return "请求失败，错误码：" + code;
        }
    }
}
