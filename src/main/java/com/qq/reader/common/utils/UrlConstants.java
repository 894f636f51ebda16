package com.qq.reader.common.utils;

/**
 * Server addresses. Each host defaults to its name under reader.example; the system property
 * {@link #SERVER_PROPERTY} (for example "http://127.0.0.1:8080") points every host at one server,
 * each under its own first path segment. Read once, when this class is initialised.
 */
public class UrlConstants {

    public static final String SERVER_PROPERTY = "reader.server";

    private static final String SERVER = System.getProperty(SERVER_PROPERTY);

    private static String host(String name) {
        if (SERVER != null && SERVER.length() > 0) {
            return (SERVER.endsWith("/") ? SERVER : SERVER + "/") + name + "/";
        }
        return "https://" + name + ".reader.example/";
    }

    // App servers: requests to these get the client headers (HeaderInterceptor).
    public static final String BASE_SERVER_URL = host("android");
    public static final String BOOK_SERVER_URL = host("book");
    public static final String PAY_SERVER_URL = host("pay");
    public static final String USER_SERVER_URL = host("user");
    public static final String COMMENT_SERVER_URL = host("comment");
    public static final String ACTIVITY_SERVER_URL = host("activity");

    // Main API root (bookstore, book follow ...).
    public static final String SERVER_URL = BASE_SERVER_URL;

    // External ad server: POST ADV_SERVER_URL + "external/get" with the AdvertiseRequest as JSON.
    public static final String ADV_SERVER_URL = host("adv");

    // Offline H5 resource packages.
    public static final String resServerUrl = host("res");
}
