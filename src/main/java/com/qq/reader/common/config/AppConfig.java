package com.qq.reader.common.config;

import com.qq.reader.common.utils.UrlConstants;

/**
 * App-level settings read at start; creating one loads the class and its defaults.
 */
public class AppConfig {
    /**
     * Directory under external storage that becomes CoreConfig.rootPath; empty keeps the default.
     */
    public static String rootDirName = "ExampleReader";

    /**
     * Bookshelf header ad cards (same answer form as the bookstore channel data).
     */
    public static final String BOOKSHELF_HEADER_ADV_URL = UrlConstants.SERVER_URL + "bookshelf/headeradv";

    public AppConfig() {
    }
}
