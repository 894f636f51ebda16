/*
 * Static accessors for the ink-screen preferences, all stored in the "ink_config_pref" file
 * through PrefsHelper. Each getter returns false, or 0 for the launch count, until the matching
 * setter has written a value. The temporary-close flag is only read here, since this class has no
 * setter for it.
 */
package com.qq.reader.common.inkscreen;

import com.qq.reader.core.utils.PrefsHelper;

public class InkScreenConfig extends PrefsHelper {

    private final static String INK_SCREEN_CONFIG_PREF = "ink_config_pref";
    private final static String INK_SCREEN = "ink_screen";
    /**
     * Key for an integer counter that this class only stores and returns, so callers must do any
     * incrementing themselves.
     */
    private final static String READ_PAGE_LAUNCH_COUNT = "read_page_launch_count";
    private final static String INK_SCREEN_TIPS = "ink_screen_tips";
    private final static String HAS_SHOW_INK_SCREEN_DIALOG = "has_show_ink_screen_dialog";
    private final static String IS_TEMPORARY_CLOSE = "is_temporary_close";

    //判断是哪种状态
    public static boolean isInkScreen() {
        return getBoolean(INK_SCREEN_CONFIG_PREF, INK_SCREEN, false);
    }

    //设置当前的模式
    public static void setInkScreen(boolean state){
        putBoolean(INK_SCREEN_CONFIG_PREF, INK_SCREEN, state);
    }

    public static int  getReadPageLaunchCount(){
        return getInt(INK_SCREEN_CONFIG_PREF,READ_PAGE_LAUNCH_COUNT,0);
    }

    //设置阅读页启动的次数
    public static void setReadPageLaunchCount(int count){
        putInt(INK_SCREEN_CONFIG_PREF,READ_PAGE_LAUNCH_COUNT,count);
    }

    //判断是是否需要显示墨水屏提示
    public static boolean isInkScreenTips() {

        return getBoolean(INK_SCREEN_CONFIG_PREF, INK_SCREEN_TIPS, false);
    }

    //设置是否需要显示墨水屏提示
    public static void setInkScreenTips( boolean show) {

       putBoolean(INK_SCREEN_CONFIG_PREF, INK_SCREEN_TIPS, show);
    }

    //判断是否已经显示过墨水屏对话框
    public static boolean hasShowInkScreenDialog() {
        // InkScreenManager sets this flag as soon as its prompt is shown, which stops
        // shouldShowInkScreenTips from offering the prompt again.
        return getBoolean(INK_SCREEN_CONFIG_PREF, HAS_SHOW_INK_SCREEN_DIALOG, false);
    }

    //设置已经显示过墨水屏对话框
    public static void setHasShowInkScreenDialog( boolean show) {
        putBoolean(INK_SCREEN_CONFIG_PREF, HAS_SHOW_INK_SCREEN_DIALOG, show);
    }

    public static boolean isTemporaryClose() {
        return getBoolean(INK_SCREEN_CONFIG_PREF, IS_TEMPORARY_CLOSE, false);
    }
}
