/*
 * Holds constants used across screens. Its nested table re-exports view ids of the bookstore card
 * layouts under the ids' own names, so a name built from a prefix and an index matches both the
 * field and the R.id.
 */
package com.qq.reader;

import com.dravovel.nyb.R;

/**
 * Constants shared by the app's screens.
 */
public class ReaderConstants {

    /**
     * Ids of the numbered child views of the bookstore cards, looked up by name through
     * CommonUtility.getResourceIdByName (e.g. "tv_title" + index).
     */
    public static class CardIdKeys {
        /**
         * Each field equals the R.id of the same name. Keep each name identical to its id's, since
         * a built name such as "tv_title" + 2 only fits a field spelled exactly that way.
         */
        public static final int cl_book1 = R.id.cl_book1;
        public static final int cl_book2 = R.id.cl_book2;
        public static final int cl_book3 = R.id.cl_book3;
        /**
         * Titles run from 0 to 4, while the subtitles below start at 1, so "tv_subtitle" + 0 has
         * no field.
         */
        public static final int tv_title0 = R.id.tv_title0;
        public static final int tv_title1 = R.id.tv_title1;
        public static final int tv_title2 = R.id.tv_title2;
        public static final int tv_title3 = R.id.tv_title3;
        public static final int tv_title4 = R.id.tv_title4;
        public static final int tv_subtitle1 = R.id.tv_subtitle1;
        public static final int tv_subtitle2 = R.id.tv_subtitle2;
        public static final int tv_subtitle3 = R.id.tv_subtitle3;
        public static final int tv_subtitle4 = R.id.tv_subtitle4;
        /**
         * Covers and contents both run from 0 to 3, while cl_book above starts at 1.
         */
        public static final int iv_cover0 = R.id.iv_cover0;
        public static final int iv_cover1 = R.id.iv_cover1;
        public static final int iv_cover2 = R.id.iv_cover2;
        public static final int iv_cover3 = R.id.iv_cover3;
        public static final int tv_content0 = R.id.tv_content0;
        public static final int tv_content1 = R.id.tv_content1;
        public static final int tv_content2 = R.id.tv_content2;
        public static final int tv_content3 = R.id.tv_content3;
        /**
         * Labels, their counts and authors exist only for indices 0 and 1.
         */
        public static final int tv_lable_count0 = R.id.tv_lable_count0;
        public static final int tv_lable_count1 = R.id.tv_lable_count1;
        public static final int tv_lable0 = R.id.tv_lable0;
        public static final int tv_lable1 = R.id.tv_lable1;
        public static final int tv_author0 = R.id.tv_author0;
        public static final int tv_author1 = R.id.tv_author1;
        public static final int tv_tag_text0 = R.id.tv_tag_text0;
        public static final int tv_tag_text1 = R.id.tv_tag_text1;
        public static final int tv_tag_text2 = R.id.tv_tag_text2;
        public static final int tv_tag_text3 = R.id.tv_tag_text3;
        /**
         * These are numbered from 1: img runs 1 to 4, mcover_content 1 to 3 and item 1 to 2.
         */
        public static final int img1 = R.id.img1;
        public static final int img2 = R.id.img2;
        public static final int img3 = R.id.img3;
        public static final int img4 = R.id.img4;
        public static final int mcover_content1 = R.id.mcover_content1;
        public static final int mcover_content2 = R.id.mcover_content2;
        public static final int mcover_content3 = R.id.mcover_content3;
        public static final int item1 = R.id.item1;
        public static final int item2 = R.id.item2;
    }
}
