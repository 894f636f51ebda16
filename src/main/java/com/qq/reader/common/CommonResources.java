/*
 * Holds integer identifiers for dimension resources as named constants, grouped in a nested Dimens
 * class so callers can write CommonResources.Dimens plus a name and never use a raw number. Both
 * classes are final, so they are never subclassed.
 */
package com.qq.reader.common;

public final class CommonResources {

    /**
     * Each field is a static final int set from a constant, so Java copies its value into the code
     * that uses it; changing a value means rebuilding those callers, or they keep the old number.
     */
    public static final class Dimens {

        public static final int compat_button_inset_horizontal_material = 0x7f070190;
        public static final int compat_button_inset_vertical_material = 0x7f070191;
        public static final int compat_button_padding_horizontal_material = 0x7f070192;
        public static final int compat_button_padding_vertical_material = 0x7f070193;
        public static final int compat_control_corner_material = 0x7f070194;
        public static final int line_space_normal = 0x7f070233;
        public static final int line_space_small = 0x7f070234;
        public static final int notification_action_icon_size = 0x7f0702a2;
        public static final int notification_action_text_size = 0x7f0702a3;
        public static final int notification_big_circle_margin = 0x7f0702a4;
        public static final int notification_content_margin_start = 0x7f0702a5;
        public static final int notification_large_icon_height = 0x7f0702a6;
        public static final int notification_large_icon_width = 0x7f0702a7;
        public static final int notification_main_column_padding_top = 0x7f0702a8;
        public static final int notification_media_narrow_margin = 0x7f0702a9;
        public static final int notification_right_icon_size = 0x7f0702aa;
        public static final int notification_right_side_padding_top = 0x7f0702ab;
        public static final int notification_small_icon_background_padding = 0x7f0702ac;
        public static final int notification_small_icon_size_as_large = 0x7f0702ad;
        public static final int notification_subtext_size = 0x7f0702ae;
        public static final int notification_top_pad = 0x7f0702af;
        public static final int notification_top_pad_large_text = 0x7f0702b0;
        public static final int screen_default_font_size = 0x7f070334;
    }
}
