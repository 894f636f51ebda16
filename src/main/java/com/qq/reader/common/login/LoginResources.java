/*
 * Holds a table of named int constants in the nested StringIds class, reached by field name. Every
 * field except wechat_install_prompt is a compile-time constant, so javac copies its value into
 * each calling class and reading it never initializes StringIds; a changed value reaches callers
 * only when they are recompiled. wechat_install_prompt is a blank final assigned in the static
 * block, so it is read at run time, and its first read initializes StringIds. All values share the
 * high half 0x7f0e and differ only in the low half.
 */
package com.qq.reader.common.login;

/**
 * Declares no constructor, so the compiler adds a public no-argument one; an instance holds no
 * state, and every value is reached statically through StringIds.
 */
public final class LoginResources
{
    /**
     * Static nested and final: it is referenced as LoginResources.StringIds without an outer
     * instance and cannot be subclassed.
     */
    public static final class StringIds
    {

        /**
         * These eight are both alphabetical and ascending in value, from cancel at low half 0x01c2
         * to yes at 0x09f7; yes sits one below yesterday (0x09f8), which is declared at the far
         * end of the table.
         */
        public static final int cancel = 0x7f0e01c2;
        public static final int changing = 0x7f0e01d0;
        public static final int form = 0x7f0e03a2;
        public static final int keep_reading = 0x7f0e042e;
        public static final int loading = 0x7f0e045f;
        public static final int no = 0x7f0e0573;
        public static final int progressbar = 0x7f0e06a7;
        public static final int yes = 0x7f0e09f7;
        /**
         * The abc_ names fill every low half from 0x0000 through 0x001e, one name each, but in no
         * set order: home_description_format (0x0001) comes before home_description (0x0000), and
         * abc_searchview_description_search (0x0019) is declared apart, further down.
         */
        public static final int abc_action_bar_home_description_format = 0x7f0e0001;
        public static final int abc_action_bar_home_description = 0x7f0e0000;
        public static final int abc_action_menu_overflow_description = 0x7f0e0004;

        public static final int abc_action_bar_up_description = 0x7f0e0003;

        public static final int abc_action_bar_home_subtitle_description_format = 0x7f0e0002;

        public static final int abc_search_hint = 0x7f0e0016;

        public static final int abc_capital_on = 0x7f0e0009;

        public static final int abc_searchview_description_clear = 0x7f0e0017;

        public static final int abc_action_mode_done = 0x7f0e0005;

        public static final int abc_capital_off = 0x7f0e0008;

        public static final int abc_activity_chooser_view_see_all = 0x7f0e0006;

        public static final int abc_searchview_description_voice = 0x7f0e001b;

        public static final int abc_shareactionprovider_share_with_application = 0x7f0e001d;

        public static final int abc_shareactionprovider_share_with = 0x7f0e001c;

        public static final int abc_searchview_description_query = 0x7f0e0018;
        public static final int abc_activitychooserview_choose_application = 0x7f0e0007;
        public static final int abc_font_family_menu_material = 0x7f0e0013;
        public static final int abc_font_family_display_3_material = 0x7f0e0010;
        public static final int abc_font_family_body_1_material = 0x7f0e000a;
        public static final int abc_font_family_body_2_material = 0x7f0e000b;
        public static final int abc_font_family_button_material = 0x7f0e000c;
        public static final int abc_font_family_subhead_material = 0x7f0e0014;
        public static final int abc_toolbar_collapse_description = 0x7f0e001e;
        public static final int abc_font_family_title_material = 0x7f0e0015;
        public static final int abc_font_family_headline_material = 0x7f0e0012;
        public static final int abc_font_family_caption_material = 0x7f0e000d;
        public static final int abc_font_family_display_4_material = 0x7f0e0011;
        public static final int abc_font_family_display_1_material = 0x7f0e000e;
        public static final int abc_searchview_description_submit = 0x7f0e001a;
        public static final int abc_font_family_display_2_material = 0x7f0e000f;
        /**
         * The weekday and time-of-day names follow neither weekday order nor value order (monday
         * 0x04df, tuesday 0x0903, wednesday 0x09d1, and friday 0x03ad declared later), so no
         * weekday id can be reached by adding an offset to another; each one must be named.
         */
        public static final int wednesday = 0x7f0e09d1;
        public static final int before_yesterday = 0x7f0e00e0;
        public static final int thursday = 0x7f0e08d2;
        public static final int morning = 0x7f0e0519;
        public static final int sunday = 0x7f0e08a1;
        public static final int saturday = 0x7f0e07a5;
        public static final int month = 0x7f0e04e1;
        public static final int evening = 0x7f0e036c;
        public static final int tuesday = 0x7f0e0903;
        public static final int day = 0x7f0e0297;
        public static final int daybreak = 0x7f0e02a3;
        public static final int monday = 0x7f0e04df;
        public static final int afternoon = 0x7f0e0047;
        public static final int page_while_loading = 0x7f0e05ed;

        /**
         * loadingdialog (0x0467) is not adjacent to loading (0x045f); loading_tips at 0x0465 sits
         * between them and loadingview at 0x0468 follows.
         */
        public static final int loadingdialog = 0x7f0e0467;
        /**
         * monthly_btn_1, _3 and _2 are declared in that order but hold 0x0503, 0x0505 and 0x0504,
         * and monthly_btn_4, declared later, holds 0x0506, so by value the four run from 1 to 4
         * without a gap.
         */
        public static final int monthly_btn_1 = 0x7f0e0503;
        public static final int monthly_btn_3 = 0x7f0e0505;
        public static final int image = 0x7f0e040b;
        public static final int agree = 0x7f0e0048;
        public static final int shangwu = 0x7f0e080a;
        public static final int qr_clause = 0x7f0e06c0;
        public static final int feedbackRecord_title = 0x7f0e0389;
        public static final int text_menu_cloud = 0x7f0e08c4;
        public static final int monthly_btn_2 = 0x7f0e0504;
        /**
         * From here to the end of the table, declaration order matches ascending value, including
         * wechat_install_prompt at 0x09d0 between utility_seconds_ago (0x0971) and the xlistview_
         * names (from 0x09ee); a new entry keeps that property only if it is inserted at its
         * value's position.
         */
        public static final int abc_searchview_description_search = 0x7f0e0019;
        public static final int actionsheet = 0x7f0e003b;
        public static final int aio_yesterday = 0x7f0e004d;
        public static final int app_name = 0x7f0e008d;
        public static final int before_date = 0x7f0e00df;
        public static final int blank_refresh_btn = 0x7f0e00e6;
        public static final int c2 = 0x7f0e01a9;
        public static final int checkbox = 0x7f0e0211;
        public static final int close = 0x7f0e0228;
        public static final int comment_level_admin = 0x7f0e0244;
        public static final int common_title_right = 0x7f0e0264;
        public static final int country_code = 0x7f0e0288;
        public static final int custom_view_mode = 0x7f0e0296;
        public static final int delete_btn = 0x7f0e02aa;
        public static final int dialog = 0x7f0e02c1;
        public static final int enter_password = 0x7f0e035c;
        public static final int enter_read = 0x7f0e035d;
        public static final int feed_tip_back_to_top = 0x7f0e0384;
        public static final int feedbackDetail_title = 0x7f0e0388;
        public static final int feedback_other_app = 0x7f0e038b;
        public static final int free_try_read = 0x7f0e03a9;
        public static final int friday = 0x7f0e03ad;
        public static final int groupmanager_tips_input = 0x7f0e03c2;
        public static final int hwpush_ability_value = 0x7f0e0409;
        public static final int ink_screen_mode_guide = 0x7f0e0416;
        public static final int listview = 0x7f0e045b;
        /**
         * The three load_more_status_ values are consecutive, 0x045c to 0x045e.
         */
        public static final int load_more_status_end = 0x7f0e045c;
        public static final int load_more_status_fail = 0x7f0e045d;
        public static final int load_more_status_loading = 0x7f0e045e;
        public static final int loading_tips = 0x7f0e0465;
        public static final int loadingview = 0x7f0e0468;
        public static final int login = 0x7f0e047b;
        public static final int monthly_btn_4 = 0x7f0e0506;
        public static final int net_err_busy = 0x7f0e054e;
        public static final int net_error_tip = 0x7f0e0551;
        public static final int not_set_nickname = 0x7f0e0582;
        public static final int ok = 0x7f0e0596;
        public static final int open = 0x7f0e05ac;
        public static final int private_feature_tip = 0x7f0e0681;
        public static final int qr_clause_prefix = 0x7f0e06c1;
        public static final int qr_input_mobile_num = 0x7f0e06c2;
        public static final int qr_next_step = 0x7f0e06c3;
        /**
         * rank_top1 to rank_top3 hold 0x06d8, 0x06d9 and 0x06da, so the number in each name
         * matches its place.
         */
        public static final int rank_top1 = 0x7f0e06d8;
        public static final int rank_top2 = 0x7f0e06d9;
        public static final int rank_top3 = 0x7f0e06da;
        public static final int reader_tip_nightmode = 0x7f0e0702;
        public static final int reader_tip_offline_download = 0x7f0e0703;
        public static final int reader_tip_vote = 0x7f0e0704;
        /**
         * The ten refresh_ labels take consecutive low halves, 0x076c through 0x0775, in
         * declaration order.
         */
        public static final int refresh_fail_label = 0x7f0e076c;
        public static final int refresh_finish_label_footer = 0x7f0e076d;
        public static final int refresh_finish_label_header = 0x7f0e076e;
        public static final int refresh_no_data_label_footer = 0x7f0e076f;
        public static final int refresh_no_data_label_header = 0x7f0e0770;
        public static final int refresh_pull_down_label = 0x7f0e0771;
        public static final int refresh_pull_up_label = 0x7f0e0772;
        public static final int refresh_refreshing_label = 0x7f0e0773;
        public static final int refresh_release_label = 0x7f0e0774;
        public static final int refresh_success_label = 0x7f0e0775;
        public static final int reply = 0x7f0e0780;
        public static final int search_menu_title = 0x7f0e07c5;
        public static final int search_tip_top = 0x7f0e07d6;
        public static final int search_tip_top_listen = 0x7f0e07d8;
        public static final int share_link_copy = 0x7f0e080d;
        public static final int share_to_friend_circle = 0x7f0e0811;
        public static final int share_to_qq = 0x7f0e0812;
        public static final int share_to_qzone = 0x7f0e0813;
        public static final int share_to_weixin = 0x7f0e0814;
        public static final int show_menu_action_sheet = 0x7f0e081b;
        public static final int show_normal_action_sheet = 0x7f0e081c;
        public static final int status_bar_notification_info_overflow = 0x7f0e087e;
        /**
         * The six str_refresh_ values run without a gap from 0x0882 to 0x0887.
         */
        public static final int str_refresh_failed_retry = 0x7f0e0882;
        public static final int str_refresh_lasttime = 0x7f0e0883;
        public static final int str_refresh_loadding = 0x7f0e0884;
        public static final int str_refresh_pull = 0x7f0e0885;
        public static final int str_refresh_release = 0x7f0e0886;
        public static final int str_refresh_success = 0x7f0e0887;
        /**
         * The talkback_ names run from 0x08b9 to 0x08bd, and the four tips_ names after them from
         * 0x08d6 to 0x08d9.
         */
        public static final int talkback_copylink = 0x7f0e08b9;
        public static final int talkback_friend_circle = 0x7f0e08ba;
        public static final int talkback_qq = 0x7f0e08bb;
        public static final int talkback_qzone = 0x7f0e08bc;
        public static final int talkback_wx_friend = 0x7f0e08bd;
        public static final int tips_banner = 0x7f0e08d6;
        public static final int tips_of_error = 0x7f0e08d7;
        public static final int tips_of_info = 0x7f0e08d8;
        public static final int tips_of_ok = 0x7f0e08d9;
        public static final int title_read_time_minute = 0x7f0e08dc;
        public static final int toast = 0x7f0e08e2;
        public static final int today = 0x7f0e08e6;
        public static final int unselected = 0x7f0e0910;
        public static final int up_down_sliding_brightness = 0x7f0e091a;
        public static final int update = 0x7f0e091c;
        public static final int use_sys_brightness = 0x7f0e0968;
        public static final int utility_minutes_ago = 0x7f0e0970;
        public static final int utility_seconds_ago = 0x7f0e0971;
        /**
         * A blank final with no initializer here: it is assigned once in the static block at the
         * end of the class, so unlike its neighbours it is not a constant expression and cannot
         * serve as a case label in a switch.
         */
        public static final int wechat_install_prompt;
        /**
         * The nine xlistview_ values are consecutive, 0x09ee through 0x09f6; the next low half,
         * 0x09f7, belongs to yes, declared at the top.
         */
        public static final int xlistview_footer_hint_errordata = 0x7f0e09ee;
        public static final int xlistview_footer_hint_nonedata = 0x7f0e09ef;
        public static final int xlistview_footer_hint_normal = 0x7f0e09f0;
        public static final int xlistview_footer_hint_ready = 0x7f0e09f1;
        public static final int xlistview_header_hint_loading = 0x7f0e09f2;
        public static final int xlistview_header_hint_loading_huawei = 0x7f0e09f3;
        public static final int xlistview_header_hint_normal = 0x7f0e09f4;
        public static final int xlistview_header_hint_ready = 0x7f0e09f5;
        public static final int xlistview_header_last_time = 0x7f0e09f6;
        public static final int yesterday = 0x7f0e09f8;
        /**
         * The ten ywlogin_ values run from 0x0a01 through 0x0a0a, the highest low halves in the
         * table.
         */
        public static final int ywlogin_chongxinfasong = 0x7f0e0a01;
        public static final int ywlogin_dialog_sms_verify_tips_model = 0x7f0e0a02;
        public static final int ywlogin_duanxinyanzhengma = 0x7f0e0a03;
        public static final int ywlogin_quxiaodenglu = 0x7f0e0a04;
        public static final int ywlogin_quxiaoyanzheng = 0x7f0e0a05;
        public static final int ywlogin_shuruduanxinyanzhengma = 0x7f0e0a06;
        public static final int ywlogin_tianxieyanzhengma = 0x7f0e0a07;
        public static final int ywlogin_tijiao = 0x7f0e0a08;
        public static final int ywlogin_tijiaozhong = 0x7f0e0a09;
        public static final int ywlogin_yanzhengshixiao = 0x7f0e0a0a;

        static {
            // Runs once, when StringIds is initialized; because the field is a blank final, javac
            // requires exactly this one assignment and rejects both a second assignment and its
            // removal.
            wechat_install_prompt = 0x7f0e09d0;
        }
    }
}
