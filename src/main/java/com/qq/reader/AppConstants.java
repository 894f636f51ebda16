/*
 * Holds the default display level copied into NetworkConfig.displayMode at startup.
 */
package com.qq.reader;

public final class AppConstants {
    public static final Integer DEFAULT_LEVEL = 3;
}
