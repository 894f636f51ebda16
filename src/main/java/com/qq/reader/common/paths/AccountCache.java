package com.qq.reader.common.paths;

/**
 * In-memory copy of the current account's uin for this process.
 */
public class AccountCache {
    private static AccountCache instance;
    private static String uin = "";

    public static synchronized AccountCache getInstance() {
        if (instance == null) {
            instance = new AccountCache();
        }
        return instance;
    }

    public static String getUin() {
        return uin;
    }

    public static void setUin(String value) {
        uin = value == null ? "" : value;
    }

    /**
     * Drops the per-account values cached for the previous account.
     */
    public void onAccountChanged() {
        AccountConfig.resetUserId();
    }
}
