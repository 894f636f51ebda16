/*
 * Fills a classical-page book row from this item's inherited getters. Title, second content line,
 * tag, word count and description go into text views, the first content line is shown only when it
 * has a value, and the cover is loaded by book id through the shared ImageLoader.
 */
package com.qq.reader.module.bookstore.qnative.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImageLoaderHelper;
import com.qq.reader.common.utils.ResourceUtil;
import com.qq.reader.core.imageloader.core.ImageLoader;

public class ClassicalPageItem extends BaseBookItem {
    private String coverId;
    @Override
    public void bindView(View view, int index,String tag) {
        // Views are looked up by id with findViewById on every bind; nothing is cached between
        // binds.
        ImageView iv_scover = (ImageView) view.findViewById(R.id.iv_classicalpage_scover);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_classicalpage_title);
        TextView tv_contentline1 = (TextView) view.findViewById(R.id.tv_classicalpage_contentline1);
        TextView tv_contentline2 = (TextView) view.findViewById(R.id.tv_classicalpage_contentline2);
        TextView tv_tag = (TextView) view.findViewById(R.id.tv_classicalpage_tag);
        TextView tv_num = (TextView) view.findViewById(R.id.tv_classicalpage_num);

        TextView tv_desc = (TextView) view.findViewById(R.id.tv_classicalpage_desc);

        tv_title.setText(getTitle());
        tv_contentline2.setText(getContentLine2());
        tv_tag.setText(getTag());
        // The word count is formatted through the s_ten_thousand_word string resource, which takes
        // the count as its argument.
        tv_num.setText(ResourceUtil.getString(R.string.s_ten_thousand_word, getWordCount()));

        // When the first content line is empty or zero it is collapsed with GONE rather than
        // INVISIBLE, so it takes no space in the layout.
        if (!CommonUtility.isEmptyOrZero(getContentLine1())){
            tv_contentline1.setVisibility(View.VISIBLE);
            tv_contentline1.setText(getContentLine1());
         }else {
            tv_contentline1.setVisibility(View.GONE);
        }

        // An empty or zero description falls back to getFallbackDesc(), so the description view is
        // given text on both branches.
        if (!CommonUtility.isEmptyOrZero(getDesc())) {
            tv_desc.setText(getDesc());
        } else {
            tv_desc.setText(getFallbackDesc());
        }

        ImageLoader.getInstance().displayImage(CommonUtility.getCoverUrlByDensity(Long.valueOf(getBookId()).longValue()),
                iv_scover, ImageLoaderHelper.getLocalstoreImageOptions(), 1);
    }

    public void setCoverId(String coverId) {
        this.coverId = coverId;
    }

    public String getCoverId() {
        return coverId;
    }
}
