/*
 * An empty public class with no fields, methods or behavior.
 */
package com.qq.reader.common.utils;

public class CommonUtilsPlaceholder {
}
