package com.dravovel.nyb.utils;

/**
 * Keys of the app-shell settings kept by SharedPreUtils.
 */
public class Constant {

    /** True once the user picked at least one favourite category on the category screen. */
    public static final String IS_CHOOSE_CATEGORY = "is_choose_category";

    /** One flag per favourite novel category of the category screen. */
    public static final String NOVEL_XIANYAN = "novel_xianyan";
    public static final String NOVEL_GUYAN = "novel_guyan";
    public static final String NOVEL_FANTASY = "novel_fantasy";
    public static final String NOVEL_CITY = "novel_city";
    public static final String NOVEL_XUANYI = "novel_xuanyi";
    public static final String NOVEL_RISK = "novel_risk";
    public static final String NOVEL_THROUGH = "novel_through";
    public static final String NOVEL_SOLIER = "novel_soldier";

    /** Id of the logged-in shell user; empty when logged out. */
    public static final String USER_ID = "user_id";

    /** Set once the loaded user is a member. */
    public static boolean isMember = false;
}
