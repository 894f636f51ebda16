/*
 * Binds one book row in a ranking inventory list and opens the book's detail page when the row is
 * clicked. parseData fills this class's own copies of the book and column data. The overridden
 * getters and page-name accessors return those copies, so inherited getBookIdValue reads these
 * values while the base fields stay unset. bindView shows the column title and intro on the
 * flagged row, numbers the row by list position, fills the book text and cover, and reports a
 * shown event. dispatchEvent navigates and reports a click. parseData has to run before either of
 * them.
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

public class RankInventoryItem extends RankBookItem {
    // 书籍id
    private String id2;
    // 书名
    private String title4;
    // 作者
    private String author2;
    // 介绍
    private String shortIntro2;
    // 完成状态 1完结
    private int finished2;
    // 单位
    private String unit2;
    // 阅读数量
    private int num2;
    // 排名diff
    private int rankDiff2;
    // 榜单标题
    private String rankTitle;
    // 周期
    private String frequency2;
    // 年度
    private int year2;
    // 销量文案
    private String sellingPoint2;
    // 为true时显示栏目标题
    private boolean isFirst2 = false;
    // 榜单描述语
    private String slogon;
    // 栏目Id
    private String columnId;
    // 栏目标题
    private String columnTitle;
    // 栏目简介
    private String columnIntro;
    // 上报用的pageName
    private String pageName;

    @Override
    public void parseData(JSONObject data) {
        columnTitle = data.optString("columnTitle");
        columnIntro = data.optString("columnIntro");
        columnId = data.optString("columnId");
        rankTitle = data.optString("rank_title");
        slogon = data.optString("slogon");

        frequency2 = data.optString("frequency");
        // A missing unit takes the "阅读" default. A JSON null, which optString returns as "null",
        // is mapped to "阅读" too.
        unit2 = data.optString("unit", "阅读");
        if(unit2.equals("null")){
            unit2 = "阅读";
        }
        author2 = data.optString("author");
        num2 = data.optInt("num");
        sellingPoint2 = data.optString("sellingPoint");
        finished2 = data.optInt("finished");
        id2 = data.optString("id");
        title4 = data.optString("title");
        shortIntro2 = data.optString("shortIntro");
        rankDiff2 = data.optInt("rankDiff");
        year2 = data.optInt("year");
        // isFirst comes from the data rather than from the row position, and defaults to false.
        isFirst2 = data.optBoolean("isFirst", false);
        // This goes through the overridden setPageName, so the name lands in this class's pageName
        // field, which getPageName reads.
        setPageName(data.optString("pageName"));

    }

    @Override
    public void bindView(View v, int position, String jumpData) {

        View layout_rank_slogon = v
                .findViewById(R.id.rank_list_slogon_layout);

        // 赋值
        TextView rankname = (TextView) v
                .findViewById(R.id.rank_list_ranktitle);
        TextView tv_slo = (TextView) v
                .findViewById(R.id.rank_list_rankslogon);
        View divider = v.findViewById(R.id.card_rank_inventory_divider);
        // 显示栏目标题和简介
        if (isFirst()) {
            divider.setVisibility(View.GONE);
            layout_rank_slogon.setVisibility(View.VISIBLE);
            rankname.setText(getColumnTitle());
            tv_slo.setText(getColumnIntro());
            layout_rank_slogon.setOnClickListener(null);
        } else {
            divider.setVisibility(View.VISIBLE);
            layout_rank_slogon.setVisibility(View.GONE);
        }

        TextView rankinventory_ranking = v
                .findViewById(R.id.rank_inventory_ranking);
        TextView rankinventory_sp = v
                .findViewById(R.id.rank_inventory_sellingpoint);
        ImageView book_cover = v
                .findViewById(R.id.rank_inventory_content_img);

        TextView book_name = v
                .findViewById(R.id.rank_inventory_content_title);
        TextView book_author = v
                .findViewById(R.id.rank_inventory_content_author);
        TextView book_finish = v
                .findViewById(R.id.rank_inventory_content_finish);
        TextView book_description = v
                .findViewById(R.id.rank_inventory_content_intro);

        // Badges follow the position: 0, 1 and 2 each get their own background, and later rows
        // share one. The number is one-based, so position 2 shows "3".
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
        book_name.setText(getTitle());
        book_author.setText(getAuthor());
        // Only finished == 1 shows the completed mark.
        if (getFinished() == 1) {
            book_finish.setVisibility(View.VISIBLE);
        } else {
            book_finish.setVisibility(View.GONE);
        }

        // A non-empty intro gets the editor-comment prefix. Otherwise the text is cleared, so a
        // view that is bound again loses its previous intro.
        if (!TextUtils.isEmpty(getShortIntro())) {
            book_description.setText("小编点评：" + getShortIntro());
        } else {
            book_description.setText("");
        }

        // Empty or non-numeric id text falls back to 0, as in the click path.
        String coverUrl = CommonUtility
                .getCoverUrlByDensity(getBookIdValue());
        ImageLoader.getInstance().displayImage(coverUrl, book_cover,
                ImageLoaderHelper.getLocalstoreImageOptions(), 1);

        String pn = getPageName();
        // Unlike in RankBookItem, the shown event goes out for any non-empty page name, carrying
        // this class's column id and the book id.
        if (!TextUtils.isEmpty(pn)) {
            new ShownEvent.ShownEventBuilder(pn).setColumnId(getColumnId2()).setDataType("bid")
                    .setDataId(getId()).create().build();
        }
    }

    @Override
    public void dispatchEvent(BookstoreCardHost host) {
        // Only a positive parsed id leads to navigation and a click event; a zero, negative or
        // unparseable id does nothing.
        long bid = getBookIdValue();

        if (bid > 0) {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_JUMP_PAGENAME", "DetailPage");
            bundle.putLong("URL_BUILD_PERE_BOOK_ID", bid);
            // A navigation failure is only logged, so the click is still reported.
            try {
                ARouter.getInstance().build("/bookStore/bookDetail").with(bundle).withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation(host.getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
            String pn = getPageName();
            if (!TextUtils.isEmpty(pn)) {
                new ClickEvent.ClickEventBuilder(pn).setColumnId(getColumnId2()).setDataType("bid")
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
        return year2;
    }

    @Override
    public String getId() {
        return id2;
    }

    @Override
    public String getTitle() {
        return title4;
    }

    @Override
    public String getAuthor() {
        return author2;
    }

    @Override
    public String getShortIntro() {
        return shortIntro2;
    }

    @Override
    public int getFinished() {
        return finished2;
    }

    @Override
    public String getUnit() {
        return unit2;
    }

    @Override
    public int getRankDiff() {
        return rankDiff2;
    }

    @Override
    public String getSellingPoint() {
        return sellingPoint2;
    }

    /**
     * Returns the flag parsed from isFirst, which bindView uses in place of a position check.
     */
    public boolean isFirst() {
        return isFirst2;
    }

    /**
     * Returns this class's column id. The inherited getColumnId reads the base field, which stays
     * null because this parseData does not call the base parseData.
     */
    public String getColumnId2() {
        return columnId;
    }

    public String getColumnTitle() {
        return columnTitle;
    }

    public String getColumnIntro() {
        return columnIntro;
    }

    /**
     * This is overridden so the name is kept here and the base pageName field is not touched.
     */
    @Override
    public void setPageName(String text) {
        this.pageName = text;
    }

    @Override
    public String getPageName() {
        return pageName;
    }

}
