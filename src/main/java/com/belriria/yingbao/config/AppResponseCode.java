/*
 * Holds string status codes for request results: success, failure and not logged in.
 */
package com.belriria.yingbao.config;

public class AppResponseCode {

    public static final String SUCCESS = "1";//成功
    public static final String FAIL = null;//失败
    public static final String INVALID = "2";//未登录

}
