/*
 * Lets the user filter books by sex, status and novel category. onCreate binds the views, picks
 * the sex row from the "sex_category" extra, marks the first status and novel entries and
 * collapses the extra category rows. The annotated onViewClicked then routes each listed tap to
 * selectSex, selectStatus, selectNovel or showMore. Sex rows are marked by comparing all three,
 * while status and novel keep their marked view in a field so only the previous one is cleared.
 * Each selection ends in showBooks, which swaps the list and the data hint.
 */
package com.dravovel.nyb.ui.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dravovel.nyb.R;
import com.dravovel.nyb.utils.Tool;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Category filter of the book mall: sex (all / boys / girls), status (all / finished / serialised)
 * and one novel category; the change button shows or hides the further category rows. Books of
 * the chosen filter go into the list; an empty list shows the data hint.
 */
public class CategoryActivity extends AppCompatActivity {

    @BindView(R.id.toolBar_onBack)
    ImageView mBarOnBack;
    @BindView(R.id.toolBar_title)
    TextView mBarTitle;
    @BindView(R.id.tv_category_all)
    TextView mSexAll;
    @BindView(R.id.tv_indicator_all)
    TextView mIndicatorAll;
    @BindView(R.id.ll_category_all)
    LinearLayout llSexAll;
    @BindView(R.id.tv_category_boy)
    TextView mSexBoy;
    @BindView(R.id.tv_indicator_boy)
    TextView mIndicatorBoy;
    @BindView(R.id.ll_category_boy)
    LinearLayout llSexBoy;
    @BindView(R.id.tv_category_girl)
    TextView mSexGirl;
    @BindView(R.id.tv_indicator_girl)
    TextView mIndicatorGirl;
    @BindView(R.id.ll_category_girl)
    LinearLayout llSexGirl;
    @BindView(R.id.tv_status_all)
    TextView mStatusAll;
    @BindView(R.id.tv_status_finish)
    TextView mStatusFinish;
    @BindView(R.id.tv_status_serialize)
    TextView mStatusSerialize;
    @BindView(R.id.tv_novel_all)
    TextView mNovelAll;
    @BindView(R.id.tv_novel_risk)
    TextView mNovelRisk;
    @BindView(R.id.tv_novel_junshi)
    TextView mNovelJunshi;
    @BindView(R.id.tv_novel_lishi)
    TextView mNovelLishi;
    @BindView(R.id.tv_novel_guyan)
    TextView mNovelGuyan;
    @BindView(R.id.tv_novel_tongren)
    TextView mNovelTongren;
    @BindView(R.id.tv_novel_xuanyin)
    TextView mNovelXuanyin;
    @BindView(R.id.tv_novel_tanan)
    TextView mNovelTanan;
    @BindView(R.id.tv_novel_xuanhuan)
    TextView mNovelXuanhuan;
    @BindView(R.id.tv_novel_xianyan)
    TextView mNovelXianyan;
    @BindView(R.id.tv_novel_chuanyue)
    TextView mNovelChuanyue;
    @BindView(R.id.tv_novel_dushi)
    TextView mNovelDushi;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.recycler)
    RecyclerView mRecycler;
    @BindView(R.id.tv_novel_change)
    TextView mTvChange;
    @BindView(R.id.ll_novel_category_two)
    LinearLayout mNovelCategoryTwo;
    @BindView(R.id.ll_novel_category_three)
    LinearLayout mNovelCategoryThree;
    @BindView(R.id.iv_change)
    ImageView mIvChange;
    @BindView(R.id.iv_data_hint)
    ImageView mIvDataHint;
    @BindView(R.id.tv_data_hint)
    TextView mTvDataHint;
    @BindView(R.id.ll_data_hint)
    LinearLayout llDataHint;

    /**
     * Released in onDestroy through Tool.destroyButterKnife.
     */
    private Unbinder mBind;
    /**
     * The status view marked now; it is null until onCreate's first selectStatus, and mark relies
     * on that null to skip the unmarking.
     */
    private TextView mSelectedStatus;
    private TextView mSelectedNovel;
    /**
     * Whether the second and third category rows are shown; flipped by each tap on the change text
     * or arrow.
     */
    private boolean mMoreShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        // Binding must come before every line below, because they all read the bound views.
        mBind = ButterKnife.bind(this);
        mBarTitle.setText(R.string.category_title);
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        // Sex category as the book mall stores it: 15 boys, 1 girls, anything else all.
        int sex = getIntent().getIntExtra("sex_category", 0);
        // E.g. an extra of 15 selects the boys' row, 1 the girls', and 0 or a missing extra the
        // all row.
        selectSex(sex == 15 ? llSexBoy : sex == 1 ? llSexGirl : llSexAll);
        selectStatus(mStatusAll);
        selectNovel(mNovelAll);
        // Starts collapsed, so mMoreShown and the rows' visibility agree before the first toggle.
        showMore(false);
    }

    @OnClick({R.id.toolBar_onBack, R.id.ll_category_all, R.id.ll_category_boy, R.id.ll_category_girl,
            R.id.tv_status_all, R.id.tv_status_finish, R.id.tv_status_serialize,
            R.id.tv_novel_all, R.id.tv_novel_risk, R.id.tv_novel_junshi, R.id.tv_novel_lishi, R.id.tv_novel_guyan,
            R.id.tv_novel_tongren, R.id.tv_novel_xuanyin, R.id.tv_novel_tanan, R.id.tv_novel_xuanhuan,
            R.id.tv_novel_xianyan, R.id.tv_novel_chuanyue, R.id.tv_novel_dushi, R.id.tv_novel_change, R.id.iv_change})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toolBar_onBack:
                finish();
                break;
            case R.id.ll_category_all:
            case R.id.ll_category_boy:
            case R.id.ll_category_girl:
                selectSex(view);
                break;
            case R.id.tv_status_all:
            case R.id.tv_status_finish:
            case R.id.tv_status_serialize:
                selectStatus((TextView) view);
                break;
            case R.id.tv_novel_change:
            case R.id.iv_change:
                showMore(!mMoreShown);
                break;
            // Only the tv_novel_* ids reach here, and all of them are TextViews, so the cast
            // holds. An id added to the annotation without its own case would be cast here too.
            default:
                selectNovel((TextView) view);
                break;
        }
    }

    /**
     * Compares by identity against the three bound rows, so one row is marked when the view is one
     * of them and none otherwise.
     */
    private void selectSex(View sexLayout) {
        markSex(mSexAll, mIndicatorAll, sexLayout == llSexAll);
        markSex(mSexBoy, mIndicatorBoy, sexLayout == llSexBoy);
        markSex(mSexGirl, mIndicatorGirl, sexLayout == llSexGirl);
        showBooks();
    }

    private void markSex(TextView name, TextView indicator, boolean selected) {
        name.setSelected(selected);
        // INVISIBLE rather than GONE keeps the indicator's space, so the row does not shift when
        // the selection moves.
        indicator.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
    }

    private void selectStatus(TextView status) {
        mSelectedStatus = mark(mSelectedStatus, status);
        showBooks();
    }

    private void selectNovel(TextView novel) {
        mSelectedNovel = mark(mSelectedNovel, novel);
        showBooks();
    }

    /**
     * Clears old, marks now and returns now for the caller to store. Tapping the marked entry
     * again clears and re-marks the same view, so it stays selected.
     */
    private TextView mark(TextView old, TextView now) {
        if (old != null) {
            old.setSelected(false);
            old.setTextColor(ContextCompat.getColor(this, R.color.category_filter_text));
        }
        now.setSelected(true);
        now.setTextColor(ContextCompat.getColor(this, R.color.category_filter_selected));
        return now;
    }

    private void showMore(boolean shown) {
        mMoreShown = shown;
        mNovelCategoryTwo.setVisibility(shown ? View.VISIBLE : View.GONE);
        mNovelCategoryThree.setVisibility(shown ? View.VISIBLE : View.GONE);
        // 180 degrees turns the arrow over while the rows are open; 0 restores it.
        mIvChange.setRotation(shown ? 180f : 0f);
    }

    /**
     * The list has no book source of its own yet: with no adapter or an empty one the data hint shows.
     */
    private void showBooks() {
        // The null test comes first, so getItemCount is never called on a missing adapter.
        boolean empty = mRecycler.getAdapter() == null || mRecycler.getAdapter().getItemCount() == 0;
        llDataHint.setVisibility(empty ? View.VISIBLE : View.GONE);
        mRecycler.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the views bound in onCreate.
        Tool.destroyButterKnife(mBind);
    }
}
