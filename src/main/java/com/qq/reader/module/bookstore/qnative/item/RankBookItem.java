/*
 * Models one book on a ranking list. parseData reads the book, ranking and reporting fields from
 * JSON and precomputes the read-count text. bindView fills a row view from those fields, and
 * dispatchEvent opens the book's detail page. Drawing and navigation read through the getters
 * rather than the fields, so subclasses that keep their own copies of the data can override the
 * getters and still reuse getBookIdValue and the click flow. The page name and column id feed the
 * events: a shown event is sent only for the default ranking page, and a click event for any
 * non-empty page name.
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
import com.qq.reader.ReaderApplication;
import com.qq.reader.common.monitor.v1.ClickEvent;
import com.qq.reader.common.monitor.v1.ShownEvent;
import com.qq.reader.common.utils.ImageLoaderHelper;
import com.qq.reader.common.utils.ResourceUtil;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.core.imageloader.core.ImageLoader;
import com.qq.reader.module.bookstore.qnative.NewRankAction;
import com.qq.reader.module.bookstore.qnative.host.BookstoreCardHost;

import org.json.JSONObject;

public class RankBookItem extends BaseStoreItemHolder {
    // 书籍id
    private String id;
    // 书名
    private String title;
    // 作者
    private String author;
    // 介绍
    private String shortIntro;
    // 完成状态 1完结
    private int finished;
    // 单位
    private String unit;
    // 阅读数量
    private int num;
    // 转为万的numText
    private String numText;
    // 排名diff
    private int rankDiff;
    // 榜单标题
    private String rankTitle;
    // 周期
    private String frequency;
    // 年度
    private int year;
    // 销量文案
    private String sellingPoint;
    // 榜单排行
    private int tenyearRanking;
    // 为true时第一本书显示榜单标题
    private boolean isFirst = false;
    // 榜单描述语
    private String slogon;
    // 栏目Id,用于统计
    private String columnId;
    // 上报用的pageName
    private String pageName;
    // rankDiff 是否为 null
    private boolean rankDiffIsNull;

    @Override
    public void parseData(JSONObject data) {
        columnId = data.optString("columnId");
        rankTitle = data.optString("rank_title");
        slogon = data.optString("slogon");
        frequency = data.optString("frequency");
        unit = data.optString("unit");
        // An empty or missing unit falls back to "阅读", so the count line below has a label even
        // when the data sends none.
        if(TextUtils.isEmpty(unit)){
            unit = "阅读";
        }

        author = data.optString("author");
        num = data.optInt("num");
        sellingPoint = data.optString("sellingPoint");
        finished = data.optInt("finished");
        id = data.optString("id");
        title = data.optString("title");
        shortIntro = data.optString("shortIntro");
        // optString renders a JSON null as the text "null", while optInt turns it into 0, so this
        // flag separates that case from a real 0. For example, rankDiff: null gives flag true and
        // rankDiff 0, which bindView shows as the new-entry label. A missing key gives "" and 0,
        // which bindView shows as the dash.
        if(data.optString("rankDiff").contains("null")){
            rankDiffIsNull = true;
        }else{
            rankDiffIsNull = false;
        }
        rankDiff = data.optInt("rankDiff");
        year = data.optInt("year", 0);
        isFirst = data.optBoolean("isFirst", false);

        // Counts of ten thousand or more are shown in units of 万, truncated by integer division.
        // For example, 25000 becomes "2万", while 9999 stays "9999".
        if (num / 10000 > 0) {
            numText = String.valueOf(num / 10000) + "万";
        } else {
            numText = String.valueOf(num);
        }

        // A value of 0 means there is no ten-year ranking, and bindView then numbers the row by
        // its list position instead.
        tenyearRanking = data.optInt("tenyear_ranking", 0);
        setPageName(data.optString("pageName"));

    }

    @Override
    public void bindView(View v,  int position,String jumpData) {

        View layout_rank_slogon = v
                .findViewById(R.id.rank_list_slogon_layout);
        TextView rankname = (TextView) v
                .findViewById(R.id.rank_list_ranktitle);
        TextView tv_slo = (TextView) v
                .findViewById(R.id.rank_list_rankslogon);
        View divider_containornot = v.findViewById(R.id.divider);
        View rankdiff_layout = v
                .findViewById(R.id.rank_list_book_rankdiff_layout);
        View rank_content_layout = v
                .findViewById(R.id.rank_list_book_content_layout);
        // Both layouts are made visible first, because the header branch below may hide them and a
        // view that is bound again keeps its last visibility.
        rankdiff_layout.setVisibility(View.VISIBLE);
        rank_content_layout.setVisibility(View.VISIBLE);
        // 第一本书显示榜单标题

        if (isFirst && position == 0) {
            layout_rank_slogon.setVisibility(View.VISIBLE);
            rankname.setText(getRankTitle());
            tv_slo.setText(getSlogon());
            divider_containornot.setVisibility(View.GONE);
            if (getYear() != 0) {
                rankdiff_layout.setVisibility(View.GONE);
                rank_content_layout.setVisibility(View.GONE);
            }
            layout_rank_slogon.setOnClickListener(null);
        } else {
            layout_rank_slogon.setVisibility(View.GONE);
            // In yearly lists, ordinary rows hide the divider and show the year layout below
            // instead.
            if (getYear() != 0) {
                divider_containornot.setVisibility(View.GONE);
            } else {
                divider_containornot.setVisibility(View.VISIBLE);
            }
        }

        // The year layout shows the year number as text on each non-header row of a yearly list.
        // The header row and non-yearly lists hide it.
        if (getYear() != 0) {
            if(isFirst&&position == 0){
                v.findViewById(R.id.rank_list_year_layout).setVisibility(View.GONE);
            }else {
                v.findViewById(R.id.rank_list_year_layout).setVisibility(
                        View.VISIBLE);
                TextView hearName = (TextView) (v
                        .findViewById(R.id.header_name));
                hearName.setText(String.valueOf(getYear()));
            }
        } else {
            v.findViewById(R.id.rank_list_year_layout).setVisibility(View.GONE);
        }

        TextView rank_book_rankdiff_ranking = (TextView) v
                .findViewById(R.id.rank_list_book_rankdiff_ranking);
        TextView rank_list_book_rankdiff_num = (TextView) v
                .findViewById(R.id.rank_list_book_rankdiff_num);
        ImageView rank_list_book_rankdiff_change_img = (ImageView) v
                .findViewById(R.id.rank_list_book_rankdiff_change_img);
        TextView rank_list_book_rankdiff_change_text = (TextView) v
                .findViewById(R.id.rank_list_book_rankdiff_change_text);

        // With no ten-year ranking, the badge numbers the row by its one-based list position and
        // the change indicator is shown. Position 0 gets the first-place tag and shows "1", and
        // positions 3 and up share one tag.
        if (getTenyearRanking() == 0) {

            if (position == 0) {
                rank_book_rankdiff_ranking
                        .setBackgroundResource(R.drawable.rank_tag_1);

            } else if (position == 1) {
                rank_book_rankdiff_ranking
                        .setBackgroundResource(R.drawable.rank_tag_2);
            } else if (position == 2) {
                rank_book_rankdiff_ranking
                        .setBackgroundResource(R.drawable.rank_tag_3);
            } else {
                rank_book_rankdiff_ranking
                        .setBackgroundResource(R.drawable.rank_tag_other);
            }
            rank_book_rankdiff_ranking.setText(String.valueOf(position + 1));
            // This is made visible again because the ten-year branch hides it, and the same view
            // may be bound again.
            rank_list_book_rankdiff_change_text.setVisibility(View.VISIBLE);

            // A positive diff shows the up arrow and up colour with its size, so 3 shows "3位". A
            // negative diff shows the down arrow, so -2 also shows "2位" after Math.abs. A diff of
            // 0 shows the new-entry label when the data sent null, and otherwise a grey dash with
            // no arrow.
            if (getRankDiff() > 0) {
                rank_list_book_rankdiff_change_img.setVisibility(View.VISIBLE);
                rank_list_book_rankdiff_change_img
                        .setImageResource(R.drawable.rank_up);
                rank_list_book_rankdiff_change_text
                        .setTextColor(ReaderApplication
                                .getApplicationImp()
                                .getResources()
                                .getColor(R.color.rank_diff_up));
                rank_list_book_rankdiff_change_text.setText(Math
                        .abs(getRankDiff()) + "位");
            } else if (getRankDiff() < 0) {
                rank_list_book_rankdiff_change_img.setVisibility(View.VISIBLE);
                rank_list_book_rankdiff_change_img
                        .setImageResource(R.drawable.rank_down);
                rank_list_book_rankdiff_change_text
                        .setTextColor(ReaderApplication
                                .getApplicationImp()
                                .getResources()
                                .getColor(R.color.rank_diff_down));
                rank_list_book_rankdiff_change_text.setText(Math
                        .abs(getRankDiff()) + "位");
            } else if (isRankDiffNull()) {
                rank_list_book_rankdiff_change_img.setVisibility(View.GONE);
                rank_list_book_rankdiff_change_text
                        .setTextColor(ReaderApplication
                                .getApplicationImp()
                                .getResources()
                                .getColor(R.color.rank_diff_up));
                rank_list_book_rankdiff_change_text
                        .setText(ResourceUtil.getString(R.string.rank_book_list_new));
            } else {
                rank_list_book_rankdiff_change_img.setVisibility(View.GONE);
                rank_list_book_rankdiff_change_text
                        .setTextColor(ReaderApplication.getApplicationImp().getResources().getColor(R.color.black_50));
                rank_list_book_rankdiff_change_text.setText("—");
            }

        } else {
            // A ten-year ranking numbers the badge by that ranking instead of the position.
            // Rankings 1 to 3 get their own tags, the rest share one, and the change arrow and
            // text are hidden.
            if (getTenyearRanking() == 1) {

                rank_book_rankdiff_ranking
                        .setBackgroundResource(R.drawable.rank_tag_1);

            } else if (getTenyearRanking() == 2) {
                rank_book_rankdiff_ranking
                        .setBackgroundResource(R.drawable.rank_tag_2);
            } else if (getTenyearRanking() == 3) {
                rank_book_rankdiff_ranking
                        .setBackgroundResource(R.drawable.rank_tag_3);
            } else {
                rank_book_rankdiff_ranking
                        .setBackgroundResource(R.drawable.rank_tag_other);
            }
            rank_book_rankdiff_ranking
                    .setText(String.valueOf(getTenyearRanking()));
            rank_list_book_rankdiff_change_img.setVisibility(View.GONE);
            rank_list_book_rankdiff_change_text.setVisibility(View.GONE);
        }

        // The unit and the precomputed count are joined without a space, so "阅读" and "2万" show as
        // "阅读2万".
        rank_list_book_rankdiff_num.setText(getUnit() + getNumText());

        // 赋值
        ImageView book_cover = (ImageView) v
                .findViewById(R.id.rank_list_book_content_img);
        TextView book_name = (TextView) v
                .findViewById(R.id.rank_list_book_content_title);
        TextView book_description = (TextView) v
                .findViewById(R.id.rank_list_book_content_intro);
        TextView book_author = (TextView) v
                .findViewById(R.id.rank_list_book_content_author);
        TextView book_finish = (TextView) v
                .findViewById(R.id.rank_list_book_content_finish);

        book_name.setText(getTitle());
        book_description.setText(getShortIntro());
        book_author.setText(getAuthor());
        // Only finished == 1 shows the completed label; any other value hides it.
        if (getFinished() == 1) {
            book_finish.setText(ResourceUtil.getString(R.string.rank_book_list_finish));
            book_finish.setVisibility(View.VISIBLE);
        } else {
            book_finish.setVisibility(View.GONE);
        }

        // Skipped for an empty or non-numeric id, on which Long.valueOf would throw.
        if (!TextUtils.isEmpty(id) && TextUtils.isDigitsOnly(id)) {
            String coverUrl = CommonUtility
                    .getCoverUrlByDensity(Long.valueOf(id));
            ImageLoader.getInstance().displayImage(coverUrl, book_cover,
                    ImageLoaderHelper.getLocalstoreImageOptions(), 1);
        }

        String pn = getPageName();
        // The shown event is sent only for the default ranking page name, with the book id as its
        // data. Rows on other pages report only clicks.
        if (!TextUtils.isEmpty(pn)&&pn.equals(NewRankAction.defaultRankFlag)) {
            new ShownEvent.ShownEventBuilder(pn).setDataType("bid")
                    .setDataId(getId())
                    .setColumnId(getColumnId())
                    .setColumnId(getColumnId())
                    .setEventTime(System.currentTimeMillis())
                    .create().build();
        }

    }

    @Override
    public void dispatchEvent(BookstoreCardHost host) {
        // An id that is missing, non-numeric, zero or negative gives no navigation and no click
        // event.
        long bid = getBookIdValue();

        if (bid > 0) {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_JUMP_PAGENAME", "DetailPage");
            bundle.putLong("URL_BUILD_PERE_BOOK_ID", bid);
            // Navigation errors are logged and swallowed, so the click event still goes out.
            try {
                ARouter.getInstance().build("/bookStore/bookDetail").with(bundle).withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation(host.getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
            String pn = getPageName();
            // Clicks are reported for any non-empty page name, unlike the shown event in bindView.
            if (!TextUtils.isEmpty(pn)) {
                new ClickEvent.ClickEventBuilder(pn).setDataType("bid").setDataId(getId())
                        .setColumnId(getColumnId())
                        .setColumnId(getColumnId())
                        .setEventTime(System.currentTimeMillis())
                        .create().build();
            }
        }

    }


    /**
     * Returns the text built in parseData; it stays null until parseData has run.
     */
    public String getNumText() {
        return numText;
    }

    public String getRankTitle() {
        return rankTitle;
    }

    public String getSlogon() {
        return slogon;
    }

    public int getYear() {
        return year;
    }

    public String getId() {
        return id;
    }

    /** The book id as a number: a missing or non-numeric id gives 0. */
    protected long getBookIdValue() {
        try {
            // Long.parseLong throws on null, empty, non-numeric or out-of-range text such as
            // "12a", and each of those cases returns 0. Text such as "-5" parses to -5, which
            // dispatchEvent rejects because it requires a positive id.
            return Long.parseLong(getId());
        } catch (Exception e) {
            return 0;
        }
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getShortIntro() {
        return shortIntro;
    }

    public int getFinished() {
        return finished;
    }

    public String getUnit() {
        return unit;
    }

    public int getRankDiff() {
        return rankDiff;
    }

    public String getSellingPoint() {
        return sellingPoint;
    }

    public int getTenyearRanking() {
        return tenyearRanking;
    }


    public String getColumnId() {
        return columnId;
    }

    /**
     * parseData sets this from the pageName key. Subclasses may override this pair of methods to
     * keep the name in their own field.
     */
    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getPageName() {
        return pageName;
    }

    /**
     * True only when the last parsed rankDiff text contained "null".
     */
    public boolean isRankDiffNull() {
        return rankDiffIsNull;
    }
}
