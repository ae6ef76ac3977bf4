/*
 * Holds an empty nested class and cannot itself be instantiated.
 */
package com.example.paysdk.utils;

/**
 * 网络请求相关的工具类
 *
 */
public class HttpUtils {
    private HttpUtils() {

    }

    public static class SingleSdkApi{
    }


}
