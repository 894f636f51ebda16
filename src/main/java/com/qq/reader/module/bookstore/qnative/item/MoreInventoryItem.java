/*
 * Binds one book row of an inventory list and opens the book's detail page when the row is
 * clicked. parseData fills this class's own fields, and the overridden getters return them, so
 * inherited logic such as getBookIdValue reads this row's id rather than the base class's unset
 * fields. bindView draws an optional column intro, a rank badge based on the list position, the
 * book details and the cover, then reports a shown event. dispatchEvent navigates and reports a
 * click. parseData must run before either of them, or the getters return null, 0 and false.
 */
package com.qq.reader.module.bookstore.qnative.item;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dravovel.nyb.R;
import com.qq.reader.common.monitor.v1.ClickEvent;
import com.qq.reader.common.monitor.v1.ShownEvent;
import com.qq.reader.common.utils.ImageLoaderHelper;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.core.imageloader.core.ImageLoader;
import com.qq.reader.module.bookstore.qnative.host.BookstoreCardHost;

import org.json.JSONObject;

public class MoreInventoryItem extends RankBookItem {
    // 书籍id
    private String id3;
    // 书名
    private String title5;
    // 作者
    private String author3;
    // 介绍
    private String shortIntro3;
    // 完成状态 1完结
    private int finished3;
    // 单位
    private String unit3;
    // 阅读数量
    private int num3;
    // 排名diff
    private int rankDiff3;
    // 榜单标题
    private String rankTitle;
    // 周期
    private String frequency3;
    // 年度
    private int year3;
    // 销量文案
    private String sellingPoint3;
    // 为true时显示栏目简介
    private boolean isFirst3 = false;
    // 榜单描述语
    private String slogon;
    // 栏目Id
    private String columnId;
    // 栏目标题
    private String columnTitle;
    // 栏目简介
    private String columnIntro;

    @Override
    public void parseData(JSONObject data) {
        columnTitle = data.optString("columnTitle");
        columnIntro = data.optString("columnIntro");
        columnId = data.optString("columnId");
        rankTitle = data.optString("rank_title");
        slogon = data.optString("slogon");

        frequency3 = data.optString("frequency");
        // A missing unit falls back to "阅读" through the default. A JSON null comes back from
        // optString as the text "null", and the next check maps that to "阅读" as well.
        unit3 = data.optString("unit", "阅读");
        if(unit3.equals("null")){
            unit3 = "阅读";
        }
        author3 = data.optString("author");
        num3 = data.optInt("num");
        sellingPoint3 = data.optString("sellingPoint");
        finished3 = data.optInt("finished");
        id3 = data.optString("id");
        title5 = data.optString("title");
        shortIntro3 = data.optString("shortIntro");
        rankDiff3 = data.optInt("rankDiff");
        year3 = data.optInt("year");
        // isFirst comes from the data, not from the row position, so the data decides which row
        // carries the column intro. If the key is absent, the flag is false.
        isFirst3 = data.optBoolean("isFirst", false);

    }

    @Override
    public void bindView(View v, int position, String jumpData) {

        TextView moreinventory_slogon = v
                .findViewById(R.id.more_inventory_detail_slogon);
        View divider = v.findViewById(R.id.divider);
        // Only the flagged row shows the column intro, and its divider is hidden so the intro sits
        // directly above the book. Every other row hides the intro and shows the divider. Both
        // branches set both views, because a view that is bound again keeps whatever visibility it
        // had before.
        if (isFirst()) {
            moreinventory_slogon.setVisibility(View.VISIBLE);
            moreinventory_slogon.setText(getColumnIntro());
            divider.setVisibility(View.GONE);
        } else {
            moreinventory_slogon.setVisibility(View.GONE);
            divider.setVisibility(View.VISIBLE);
        }

        TextView rankinventory_ranking = (TextView) v
                .findViewById(R.id.rank_inventory_ranking);
        TextView rankinventory_sp = (TextView) v
                .findViewById(R.id.rank_inventory_sellingpoint);

        // The first three positions each get their own badge background, and all later rows share
        // one. The badge text is one-based, so position 0 shows "1" and position 4 shows "5" on
        // the shared badge.
        if (position == 0) {
            rankinventory_ranking.setBackgroundResource(R.drawable.rank_tag_1);

        } else if (position == 1) {
            rankinventory_ranking.setBackgroundResource(R.drawable.rank_tag_2);
        } else if (position == 2) {
            rankinventory_ranking.setBackgroundResource(R.drawable.rank_tag_3);
        } else {
            rankinventory_ranking
                    .setBackgroundResource(R.drawable.rank_tag_other);
        }
        rankinventory_ranking.setText(String.valueOf(position + 1));
        rankinventory_sp.setText(getSellingPoint());

        // 赋值
        ImageView book_cover = (ImageView) v
                .findViewById(R.id.more_inventory_detail_cover);
        TextView book_name = (TextView) v
                .findViewById(R.id.more_inventory_detail_title);
        TextView book_description = (TextView) v
                .findViewById(R.id.more_inventory_detail_intro);
        TextView book_author = (TextView) v
                .findViewById(R.id.more_inventory_detail_author);
        TextView book_finish = (TextView) v
                .findViewById(R.id.more_inventory_detail_finish);

        book_name.setText(getTitle());

        // A non-empty intro gets the "小编点评：" prefix in front of it. An empty or null intro clears
        // the text, so no intro from an earlier binding remains.
        if (!TextUtils.isEmpty(getShortIntro())) {
            book_description.setText("小编点评：" + getShortIntro());
        } else {
            book_description.setText("");
        }

        book_author.setText(getAuthor());
        // Only a finished value of exactly 1 shows the completed badge. A value of 0, a missing
        // key or any other number hides it.
        if (getFinished() == 1) {
            book_finish.setVisibility(View.VISIBLE);
        } else {
            book_finish.setVisibility(View.GONE);
        }

        // A missing, empty or non-numeric id falls back to 0.
        String coverUrl = CommonUtility
                .getCoverUrlByDensity(getBookIdValue());
        ImageLoader.getInstance().displayImage(coverUrl, book_cover,
                ImageLoaderHelper.getLocalstoreImageOptions(), 1);

        // The shown event is reported under the fixed page name "inventory", together with this
        // row's column id.
        String pn = "inventory";
        if (!TextUtils.isEmpty(pn)) {
            new ShownEvent.ShownEventBuilder(pn).setColumnId(getColumnId3()).create().build();
        }

    }

    @Override
    public void dispatchEvent(BookstoreCardHost host) {
        // An id of zero or less means there is no usable book, so neither navigation nor click
        // reporting happens.
        long bid = getBookIdValue();

        if (bid > 0) {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_JUMP_PAGENAME", "DetailPage");
            bundle.putLong("URL_BUILD_PERE_BOOK_ID", bid);
            // A failed navigation is only logged, so the click event below is still reported.
            try {
                ARouter.getInstance().build("/bookStore/bookDetail").with(bundle).withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation(host.getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
            String pn = "inventory";
            if (!TextUtils.isEmpty(pn)) {
                // The click is reported with data type "bid" and the raw id text, under the same
                // fixed page name as the shown event.
                new ClickEvent.ClickEventBuilder(pn).setColumnId(getColumnId3()).setDataType("bid")
                        .setDataId(getId()).create().build();
            }
        }

    }

    @Override
    public String getRankTitle() {
        return rankTitle;
    }

    @Override
    public String getSlogon() {
        return slogon;
    }

    @Override
    public int getYear() {
        return year3;
    }

    @Override
    public String getId() {
        return id3;
    }

    @Override
    public String getTitle() {
        return title5;
    }

    @Override
    public String getAuthor() {
        return author3;
    }

    @Override
    public String getShortIntro() {
        return shortIntro3;
    }

    @Override
    public int getFinished() {
        return finished3;
    }

    @Override
    public String getUnit() {
        return unit3;
    }

    @Override
    public int getRankDiff() {
        return rankDiff3;
    }

    @Override
    public String getSellingPoint() {
        return sellingPoint3;
    }

    /**
     * Returns the parsed isFirst flag, which bindView checks in place of the list position.
     */
    public boolean isFirst() {
        return isFirst3;
    }

    /**
     * Returns the column id parsed in this class. It needs its own accessor because the base
     * getColumnId reads the base field, which this class's parseData never fills.
     */
    public String getColumnId3() {
        return columnId;
    }

    public String getColumnIntro() {
        return columnIntro;
    }

}
