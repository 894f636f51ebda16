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

    /**
     * The user's degree; the answer's "userdegree" 2 hides the reading-preference row of the
     * profile tab.
     */
    public static final String userPreferenceUrl = UrlConstants.USER_SERVER_URL + "degree";

    /**
     * Web page of the profile tab's exchange entry.
     */
    public static final String MINE_WEB_URL = UrlConstants.ACTIVITY_SERVER_URL + "exchange.html";

    /**
     * Web page where a user reports content; ReportManager appends "&type=..." and the other
     * report fields.
     */
    public static final String REPORT_URL = UrlConstants.ACTIVITY_SERVER_URL + "report.html?from=app";

    public AppConfig() {
    }

    /**
     * The reader offers the show-navigation option in full screen.
     */
    public static boolean isNavigationEnabled = true;

    /**
     * Shelf rows: the first row may carry the top gradient, and rows get their corner backgrounds
     * by place (top, middle, bottom; pinned rows their own).
     */
    public static boolean gradientEnabled = true;
    public static boolean cornerStyleEnabled = true;
}
