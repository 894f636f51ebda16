package com.qq.reader.core.http;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells whether a URL starts with one of the registered prefixes. No prefix is registered in
 * this build, so no URL matches.
 */
public class UrlMatcher {
    private static final UrlMatcher INSTANCE = new UrlMatcher();

    private final List<String> prefixes = new CopyOnWriteArrayList<>();

    public static UrlMatcher getInstance() {
        return INSTANCE;
    }

    public boolean matches(String url) {
        if (url == null) {
            return false;
        }
        for (String prefix : prefixes) {
            if (url.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
