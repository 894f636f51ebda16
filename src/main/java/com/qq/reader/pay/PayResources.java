/*
 * Holds named int values in a nested StringIds class and nothing else, with no methods, no mutable
 * state and no call order to respect. Most fields are constant variables with their values written
 * inline. Eighteen fields are blank finals that the static initializer at the end of StringIds
 * fills. Values rise strictly in declaration order, so no two fields share a value. Reading a
 * blank final forces StringIds to initialize first; reading a constant variable does not.
 */
package com.qq.reader.pay;

/**
 * The outer class is final and declares only the nested type, so every value is reached as
 * PayResources.StringIds.name; it adds no fields or behavior of its own.
 */
public final class PayResources {
    /**
     * Every field here is public static final int, so each value is fixed once set and cannot be
     * reassigned at run time. Fields are listed in ascending value order, and a new entry keeps
     * that order only if its value falls strictly between the values of its neighbors.
     */
    public static final class StringIds {
        /**
         * A field with its value written inline is a constant variable, so code that references it
         * binds the number when that code is compiled. Changing a value here therefore does not
         * reach callers until they are rebuilt. Such fields may also serve as switch case labels
         * and annotation element values. This first run is contiguous: 31 fields from 2131623936
         * to 2131623966, since 2131623966 − 2131623936 + 1 = 31.
         */
        public static final int abc_action_bar_home_description = 2131623936;
        public static final int abc_action_bar_home_description_format = 2131623937;
        public static final int abc_action_bar_home_subtitle_description_format = 2131623938;
        public static final int abc_action_bar_up_description = 2131623939;
        public static final int abc_action_menu_overflow_description = 2131623940;
        public static final int abc_action_mode_done = 2131623941;
        public static final int abc_activity_chooser_view_see_all = 2131623942;
        public static final int abc_activitychooserview_choose_application = 2131623943;
        public static final int abc_capital_off = 2131623944;
        public static final int abc_capital_on = 2131623945;
        public static final int abc_font_family_body_1_material = 2131623946;
        public static final int abc_font_family_body_2_material = 2131623947;
        public static final int abc_font_family_button_material = 2131623948;
        public static final int abc_font_family_caption_material = 2131623949;
        public static final int abc_font_family_display_1_material = 2131623950;
        public static final int abc_font_family_display_2_material = 2131623951;
        public static final int abc_font_family_display_3_material = 2131623952;
        public static final int abc_font_family_display_4_material = 2131623953;
        public static final int abc_font_family_headline_material = 2131623954;
        public static final int abc_font_family_menu_material = 2131623955;
        public static final int abc_font_family_subhead_material = 2131623956;
        public static final int abc_font_family_title_material = 2131623957;
        public static final int abc_search_hint = 2131623958;
        public static final int abc_searchview_description_clear = 2131623959;
        public static final int abc_searchview_description_query = 2131623960;
        public static final int abc_searchview_description_search = 2131623961;
        public static final int abc_searchview_description_submit = 2131623962;
        public static final int abc_searchview_description_voice = 2131623963;
        public static final int abc_shareactionprovider_share_with = 2131623964;
        public static final int abc_shareactionprovider_share_with_application = 2131623965;
        public static final int abc_toolbar_collapse_description = 2131623966;
        /**
         * Values jump here from 2131623966 to 2131623995, so the sequence is not consecutive
         * across the class, and a value cannot in general be found by adding one to its neighbor's
         * value.
         */
        public static final int actionsheet = 2131623995;
        public static final int afternoon = 2131624007;
        public static final int agree = 2131624008;
        public static final int aio_yesterday = 2131624013;
        public static final int app_name = 2131624077;
        public static final int before_date = 2131624159;
        public static final int before_yesterday = 2131624160;
        public static final int blank_refresh_btn = 2131624166;
        public static final int cancel = 2131624386;
        public static final int changing = 2131624400;
        /**
         * charge_failed is a blank final with no value at this line; the static block assigns it
         * 2131624447. That lies between changing (2131624400) and checkbox (2131624465), so the
         * ascending order still holds. Because it is not a constant variable, it cannot be a
         * switch case label, and any read of it runs the StringIds static initializer first.
         */
        public static final int charge_failed;
        public static final int checkbox = 2131624465;
        public static final int close = 2131624488;
        public static final int comment_level_admin = 2131624516;
        public static final int common_title_right = 2131624548;
        public static final int country_code = 2131624584;
        public static final int custom_view_mode = 2131624598;
        public static final int day = 2131624599;
        public static final int daybreak = 2131624611;
        public static final int delete_btn = 2131624618;
        public static final int detail_need_open_vip_des = 2131624624;
        public static final int dialog = 2131624641;
        public static final int enter_password = 2131624796;
        public static final int enter_read = 2131624797;
        public static final int error_occur_try_later = 2131624800;
        public static final int evening = 2131624812;
        public static final int feed_tip_back_to_top = 2131624836;
        public static final int form = 2131624866;
        public static final int free_try_read = 2131624873;
        public static final int friday = 2131624877;
        public static final int groupmanager_tips_input = 2131624898;
        /**
         * The hms_ entries span 2131624936 to 2131624960 but hold 23 fields rather than 25,
         * because 2131624951 and 2131624955 are skipped. Each step therefore rises by one or two,
         * not always by one.
         */
        public static final int hms_abort = 2131624936;
        public static final int hms_abort_message = 2131624937;
        public static final int hms_bindfaildlg_message = 2131624938;
        public static final int hms_bindfaildlg_title = 2131624939;
        public static final int hms_cancel = 2131624940;
        public static final int hms_check_failure = 2131624941;
        public static final int hms_check_no_update = 2131624942;
        public static final int hms_checking = 2131624943;
        public static final int hms_confirm = 2131624944;
        public static final int hms_download_failure = 2131624945;
        public static final int hms_download_no_space = 2131624946;
        public static final int hms_download_retry = 2131624947;
        public static final int hms_downloading = 2131624948;
        public static final int hms_downloading_loading = 2131624949;
        public static final int hms_downloading_new = 2131624950;
        public static final int hms_gamebox_name = 2131624952;
        public static final int hms_install = 2131624953;
        public static final int hms_install_message = 2131624954;
        public static final int hms_retry = 2131624956;
        public static final int hms_update = 2131624957;
        public static final int hms_update_message = 2131624958;
        public static final int hms_update_message_new = 2131624959;
        public static final int hms_update_title = 2131624960;
        public static final int image = 2131624971;
        public static final int ink_screen_mode_guide = 2131624982;
        public static final int keep_reading = 2131625006;
        public static final int listview = 2131625051;
        public static final int load_more_status_end = 2131625052;
        public static final int load_more_status_fail = 2131625053;
        public static final int load_more_status_loading = 2131625054;
        public static final int loading = 2131625055;
        public static final int loading_tips = 2131625061;
        public static final int loadingdialog = 2131625063;
        public static final int loadingview = 2131625064;
        public static final int login = 2131625083;
        public static final int monday = 2131625183;
        public static final int month = 2131625185;
        public static final int month_auto_open_result = 2131625188;
        public static final int month_auto_pay_close_button_text = 2131625189;
        public static final int month_auto_pay_close_messase_text = 2131625190;
        public static final int month_auto_pay_close_messase_vip_text = 2131625191;
        public static final int month_auto_pay_close_title_text = 2131625192;
        public static final int month_auto_pay_confirm_close_button_text = 2131625193;
        public static final int month_auto_pay_confirm_des_text = 2131625194;
        public static final int month_auto_pay_confirm_open_button_text = 2131625195;
        public static final int month_auto_pay_confirm_price_text = 2131625196;
        public static final int month_auto_pay_confirm_title_text = 2131625197;
        public static final int month_charge_auto_pay_error_des = 2131625201;
        public static final int month_charge_auto_pay_error_title = 2131625202;
        public static final int month_charge_delay_info_new = 2131625204;
        /**
         * monthly_btn_1 to monthly_btn_4 take the four consecutive values 2131625219 to
         * 2131625222, so each number suffix matches an offset of suffix minus one from
         * monthly_btn_1.
         */
        public static final int monthly_btn_1 = 2131625219;
        public static final int monthly_btn_2 = 2131625220;
        public static final int monthly_btn_3 = 2131625221;
        public static final int monthly_btn_4 = 2131625222;
        public static final int morning = 2131625241;
        public static final int net_err_busy = 2131625294;
        public static final int net_error_tip = 2131625297;
        public static final int no = 2131625331;
        public static final int ok = 2131625366;
        public static final int open = 2131625388;
        public static final int open_month_active = 2131625392;
        public static final int open_month_auto_pay_text = 2131625393;
        public static final int open_month_button_text = 2131625394;
        public static final int open_month_des_auto_pay = 2131625395;
        public static final int open_month_des_default = 2131625396;
        public static final int open_month_des_open = 2131625397;
        public static final int open_month_des_open_auto_text = 2131625398;
        public static final int open_month_des_opentext = 2131625399;
        public static final int open_month_des_text = 2131625400;
        public static final int open_month_explain_title = 2131625401;
        /**
         * The seventeen open_month_gift fields from here on are blank finals. Java requires each
         * one to be definitely assigned exactly once by the end of static initialization. Adding
         * another blank final without a matching assignment in the static block will not compile,
         * and neither will assigning one twice.
         */
        public static final int open_month_gift_book_coupon;
        public static final int open_month_gift_book_coupon_dialog;
        public static final int open_month_gift_book_coupon_dialog_notice;
        /**
         * Each gift kind uses a base name, a _dialog name and a _dialog_notice name with
         * consecutive values. For example, open_month_gift_book_limit_free_coupon gets 2131625405,
         * its _dialog 2131625406 and its _dialog_notice 2131625407.
         */
        public static final int open_month_gift_book_limit_free_coupon;
        public static final int open_month_gift_book_limit_free_coupon_dialog;
        public static final int open_month_gift_book_limit_free_coupon_dialog_notice;
        public static final int open_month_gift_chapter_limit_free_coupon;
        public static final int open_month_gift_chapter_limit_free_coupon_dialog;
        public static final int open_month_gift_chapter_limit_free_coupon_dialog_notice;
        public static final int open_month_gift_month_coupon;
        public static final int open_month_gift_month_coupon_dialog;
        public static final int open_month_gift_month_coupon_dialog_notice;
        public static final int open_month_gift_recomend_coupon;
        public static final int open_month_gift_recomend_coupon_dialog;
        public static final int open_month_gift_recomend_coupon_dialog_notice;
        /**
         * The vip kind has only a base and a _dialog field, which receive the last two values of
         * the gift run, 2131625417 and 2131625418.
         */
        public static final int open_month_gift_vip_coupon;
        public static final int open_month_gift_vip_coupon_dialog;
        /**
         * open_month_growup at 2131625419 is one above the highest value the static block assigns
         * (2131625418), and open_month_explain_title at 2131625401 is one below the lowest
         * (2131625402). The seventeen blank finals between them fill 2131625402 to 2131625418 with
         * no gap, as 2131625418 − 2131625402 + 1 = 17.
         */
        public static final int open_month_growup = 2131625419;
        public static final int open_month_new = 2131625420;
        public static final int open_month_premium_monthly_title = 2131625421;
        public static final int open_month_prerogative_detail = 2131625422;
        public static final int open_month_prerogative_title = 2131625423;
        public static final int open_month_read = 2131625424;
        public static final int open_month_recomend_text = 2131625425;
        public static final int open_month_sign = 2131625426;
        public static final int open_month_unit_price = 2131625427;
        public static final int page_while_loading = 2131625453;
        public static final int private_feature_tip = 2131625601;
        public static final int progressbar = 2131625639;
        public static final int qr_clause = 2131625664;
        public static final int qr_clause_prefix = 2131625665;
        public static final int qr_input_mobile_num = 2131625666;
        public static final int qr_next_step = 2131625667;
        public static final int rank_top1 = 2131625688;
        public static final int rank_top2 = 2131625689;
        public static final int rank_top3 = 2131625690;
        public static final int reader_tip_nightmode = 2131625730;
        public static final int reader_tip_offline_download = 2131625731;
        public static final int reader_tip_vote = 2131625732;
        /**
         * The refresh_ entries form one contiguous run of ten values, 2131625836 to 2131625845, in
         * the same order as the names.
         */
        public static final int refresh_fail_label = 2131625836;
        public static final int refresh_finish_label_footer = 2131625837;
        public static final int refresh_finish_label_header = 2131625838;
        public static final int refresh_no_data_label_footer = 2131625839;
        public static final int refresh_no_data_label_header = 2131625840;
        public static final int refresh_pull_down_label = 2131625841;
        public static final int refresh_pull_up_label = 2131625842;
        public static final int refresh_refreshing_label = 2131625843;
        public static final int refresh_release_label = 2131625844;
        public static final int refresh_success_label = 2131625845;
        public static final int reply = 2131625856;
        public static final int saturday = 2131625893;
        public static final int search_menu_title = 2131625925;
        public static final int search_tip_top = 2131625942;
        public static final int search_tip_top_listen = 2131625944;
        public static final int shangwu = 2131625994;
        public static final int share_link_copy = 2131625997;
        public static final int share_to_friend_circle = 2131626001;
        public static final int share_to_qq = 2131626002;
        public static final int share_to_qzone = 2131626003;
        public static final int share_to_weixin = 2131626004;
        public static final int show_menu_action_sheet = 2131626011;
        public static final int show_normal_action_sheet = 2131626012;
        public static final int status_bar_notification_info_overflow = 2131626110;
        /**
         * The str_refresh_ entries take six consecutive values, 2131626114 to 2131626119, and sit
         * apart from the refresh_ run above.
         */
        public static final int str_refresh_failed_retry = 2131626114;
        public static final int str_refresh_lasttime = 2131626115;
        public static final int str_refresh_loadding = 2131626116;
        public static final int str_refresh_pull = 2131626117;
        public static final int str_refresh_release = 2131626118;
        public static final int str_refresh_success = 2131626119;
        public static final int sunday = 2131626145;
        public static final int talkback_copylink = 2131626169;
        public static final int talkback_friend_circle = 2131626170;
        public static final int talkback_qq = 2131626171;
        public static final int talkback_qzone = 2131626172;
        public static final int talkback_wx_friend = 2131626173;
        public static final int text_menu_cloud = 2131626180;
        public static final int thursday = 2131626194;
        public static final int tips_banner = 2131626198;
        public static final int tips_of_error = 2131626199;
        public static final int tips_of_info = 2131626200;
        public static final int tips_of_ok = 2131626201;
        public static final int title_read_time_minute = 2131626204;
        public static final int toast = 2131626210;
        public static final int today = 2131626214;
        public static final int tuesday = 2131626243;
        public static final int unselected = 2131626256;
        public static final int up_down_sliding_brightness = 2131626266;
        public static final int update = 2131626268;
        public static final int upsdk_app_dl_installing = 2131626320;
        public static final int upsdk_app_download_info_new = 2131626321;
        public static final int upsdk_app_size = 2131626322;
        public static final int upsdk_app_version = 2131626323;
        public static final int upsdk_cancel = 2131626324;
        public static final int upsdk_checking_update_prompt = 2131626325;
        public static final int upsdk_choice_update = 2131626326;
        public static final int upsdk_detail = 2131626328;
        public static final int upsdk_install = 2131626330;
        public static final int upsdk_ota_app_name = 2131626332;
        public static final int upsdk_ota_cancel = 2131626333;
        public static final int upsdk_ota_force_cancel_new = 2131626334;
        public static final int upsdk_ota_notify_updatebtn = 2131626335;
        public static final int upsdk_ota_title = 2131626336;
        public static final int upsdk_update_check_no_new_version = 2131626341;
        public static final int upsdk_updating = 2131626342;
        public static final int use_sys_brightness = 2131626344;
        public static final int utility_minutes_ago = 2131626352;
        public static final int utility_seconds_ago = 2131626353;
        public static final int wednesday = 2131626449;
        public static final int xlistview_footer_hint_errordata = 2131626478;
        public static final int xlistview_footer_hint_nonedata = 2131626479;
        public static final int xlistview_footer_hint_normal = 2131626480;
        public static final int xlistview_footer_hint_ready = 2131626481;
        public static final int xlistview_header_hint_loading = 2131626482;
        public static final int xlistview_header_hint_loading_huawei = 2131626483;
        public static final int xlistview_header_hint_normal = 2131626484;
        /**
         * The xlistview_ entries take the nine consecutive values 2131626478 to 2131626486. yes
         * and yesterday continue straight on at 2131626487 and 2131626488.
         */
        public static final int xlistview_header_hint_ready = 2131626485;
        public static final int xlistview_header_last_time = 2131626486;
        public static final int yes = 2131626487;
        public static final int yesterday = 2131626488;
        /**
         * yw_pay_ and ywpay_ are separate prefixes with separate value runs: 2131626493 to
         * 2131626496 here and 2131626507 onward below. A new field belongs under the prefix its
         * name uses, so that ascending order holds.
         */
        public static final int yw_pay_alipay_name = 2131626493;
        public static final int yw_pay_channel_charge = 2131626494;
        public static final int yw_pay_qqpay_name = 2131626495;
        public static final int yw_pay_wxpay_name = 2131626496;
        /**
         * The ywpay_ run is contiguous: 51 fields from 2131626507 to 2131626557, since 2131626557
         * − 2131626507 + 1 = 51. Each value equals ywpay_cancel's value plus the field's position
         * in the run. For example, ywpay_order_submit is 18 places on, giving 2131626507 + 18 =
         * 2131626525. Inserting a field inside the run with a value outside it would break this
         * relation for the fields after it.
         */
        public static final int ywpay_cancel = 2131626507;
        public static final int ywpay_cancel_response_code_error = 2131626508;
        public static final int ywpay_key_response_code_error = 2131626509;
        public static final int ywpay_key_response_data_error = 2131626510;
        public static final int ywpay_key_response_parse_exception = 2131626511;
        public static final int ywpay_net_auth_failure_error = 2131626512;
        public static final int ywpay_net_client_error = 2131626513;
        public static final int ywpay_net_error = 2131626514;
        public static final int ywpay_net_network_error = 2131626515;
        public static final int ywpay_net_no_connection_error = 2131626516;
        public static final int ywpay_net_server_error = 2131626517;
        public static final int ywpay_net_timeout_error = 2131626518;
        public static final int ywpay_order_param_error = 2131626519;
        public static final int ywpay_order_response_code_error = 2131626520;
        public static final int ywpay_order_response_data_error = 2131626521;
        public static final int ywpay_order_response_parse_exception = 2131626522;
        public static final int ywpay_order_response_sign_error = 2131626523;
        public static final int ywpay_order_response_sign_exception = 2131626524;
        public static final int ywpay_order_submit = 2131626525;
        public static final int ywpay_param_error_accessToken = 2131626526;
        public static final int ywpay_param_error_activity = 2131626527;
        public static final int ywpay_param_error_amount = 2131626528;
        public static final int ywpay_param_error_appId = 2131626529;
        public static final int ywpay_param_error_areaId = 2131626530;
        public static final int ywpay_param_error_callback = 2131626531;
        public static final int ywpay_param_error_channelId = 2131626532;
        public static final int ywpay_param_error_channelType = 2131626533;
        public static final int ywpay_param_error_contractType = 2131626534;
        public static final int ywpay_param_error_data_request = 2131626535;
        public static final int ywpay_param_error_openId = 2131626536;
        public static final int ywpay_param_error_pay_request = 2131626537;
        public static final int ywpay_param_error_productType = 2131626538;
        public static final int ywpay_param_error_userGuid = 2131626539;
        public static final int ywpay_param_error_ywAmount = 2131626540;
        public static final int ywpay_param_error_ywkey = 2131626541;
        public static final int ywpay_platform_pay_exception = 2131626542;
        public static final int ywpay_platform_pay_param_error_activity = 2131626543;
        public static final int ywpay_platform_pay_third_cancel = 2131626544;
        public static final int ywpay_platform_pay_third_error = 2131626545;
        public static final int ywpay_platform_pay_third_net_error = 2131626546;
        public static final int ywpay_platform_pay_third_success = 2131626547;
        public static final int ywpay_platform_pay_third_success_and_sign_error = 2131626548;
        public static final int ywpay_progress_message = 2131626549;
        public static final int ywpay_progress_message_for_pay = 2131626550;
        public static final int ywpay_progress_message_for_product = 2131626551;
        public static final int ywpay_progress_title = 2131626552;
        public static final int ywpay_progress_title_for_pay = 2131626553;
        public static final int ywpay_progress_title_for_product = 2131626554;
        public static final int ywpay_prompt_dialog_message = 2131626555;
        public static final int ywpay_prompt_dialog_sure = 2131626556;
        /**
         * This is the last field and carries the highest value in the class, 2131626557. Every
         * other field is lower, including those set in the static block, whose maximum is
         * 2131625418.
         */
        public static final int ywpay_prompt_dialog_title = 2131626557;

        // Assigned at class initialization, so these are not compile-time constants.
        static {
            // The block runs once, during initialization of StringIds, and its assignments execute
            // in textual order. The JVM makes other threads wait until initialization completes,
            // so any thread that reads these fields afterwards sees the assigned numbers rather
            // than the default 0.
            charge_failed = 2131624447;
            // The assignments follow the declaration order of the gift fields and rise by one from
            // 2131625402 to 2131625418. Each gift kind takes three of those values, except the vip
            // kind, which takes two.
            open_month_gift_book_coupon = 2131625402;
            open_month_gift_book_coupon_dialog = 2131625403;
            open_month_gift_book_coupon_dialog_notice = 2131625404;
            open_month_gift_book_limit_free_coupon = 2131625405;
            open_month_gift_book_limit_free_coupon_dialog = 2131625406;
            open_month_gift_book_limit_free_coupon_dialog_notice = 2131625407;
            open_month_gift_chapter_limit_free_coupon = 2131625408;
            open_month_gift_chapter_limit_free_coupon_dialog = 2131625409;
            open_month_gift_chapter_limit_free_coupon_dialog_notice = 2131625410;
            open_month_gift_month_coupon = 2131625411;
            open_month_gift_month_coupon_dialog = 2131625412;
            open_month_gift_month_coupon_dialog_notice = 2131625413;
            open_month_gift_recomend_coupon = 2131625414;
            open_month_gift_recomend_coupon_dialog = 2131625415;
            open_month_gift_recomend_coupon_dialog_notice = 2131625416;
            // The final two assignments give the vip pair 2131625417 and 2131625418.
            // open_month_growup's inline value of 2131625419 comes directly after them, so any new
            // gift field would need a value that does not collide with it.
            open_month_gift_vip_coupon = 2131625417;
            open_month_gift_vip_coupon_dialog = 2131625418;
        }
    }
}
