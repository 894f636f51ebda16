/*
 * Holds fixed integer layout identifiers in the nested Layout class; the notification proxy
 * activity passes activity_push_proxy to setContentView, so that value has to resolve to a layout
 * packaged with the app.
 */
package com.ixlefen.push;

public final class PushResource {
    public static final class Layout {
        /**
         * Used by YWPushProxyActivity.onCreate; if no layout with this identifier exists in the
         * built app, setContentView throws and the activity's catch finishes it at once.
         */
        public static final int activity_push_proxy = 2131427364;
        public static final int c_buoycircle_download_progress = 2131427539;
        public static final int c_buoycircle_hide_guide_dialog = 2131427540;
        public static final int c_buoycircle_hide_notice = 2131427541;
        public static final int c_buoycircle_window_small = 2131427542;
        public static final int hms_download_progress = 2131427750;
        public static final int hms_game_top_async_login = 2131427751;
        public static final int hwpush_buttons_layout = 2131427752;
        public static final int hwpush_icons_layout = 2131427753;
        public static final int hwpush_layout2 = 2131427754;
        public static final int hwpush_layout4 = 2131427755;
        public static final int hwpush_layout7 = 2131427756;
        public static final int hwpush_layout8 = 2131427757;
        public static final int jpush_popwin_layout = 2131427762;
        public static final int jpush_webview_layout = 2131427763;
        public static final int push_notification = 2131428020;
        public static final int upsdk_app_dl_progress_dialog = 2131428143;
        public static final int upsdk_ota_update_view = 2131428144;
    }
}
