package com.qq.reader.core.utils;

/**
 * The sign-in code's name for NetworkUtil.
 */
public class NetworkUtils extends NetworkUtil {
}
