/*
 * Hosts the book-mall page for one sex category. BaseFragment inflates fragment_boy and binds the
 * fields below. GirlFragment and ChoicenessFragment reuse the whole page and differ only in
 * getSexCategory. A tap on the category entry opens CategoryActivity with that value as its
 * "sex_category" extra, where it selects the matching sex row; every other listed click is logged
 * by its resource entry name.
 */
package com.dravovel.nyb.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dravovel.nyb.R;
import com.dravovel.nyb.ui.activity.CategoryActivity;
import com.dravovel.nyb.ui.base.BaseFragment;
import com.dravovel.nyb.utils.LogUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

/**
 * The boys' page of the book mall: banner, editors' and serial recommendations, hot list and the
 * category / rank / finished / your-like entries.
 */
public class BoyFragment extends BaseFragment {

    /**
     * Log tag for the click lines; the subclasses log under it too.
     */
    private static final String TAG = "BoyFragment";

    @BindView(R.id.banner)
    Banner mYouthBanner;
    @BindView(R.id.iv_editor_recommend_one)
    ImageView mIvEditorRecommendOne;
    @BindView(R.id.tv_editor_recommend_one)
    TextView mTvEditorRecommendOne;
    @BindView(R.id.iv_editor_recommend_two)
    ImageView mIvEditorRecommendTwo;
    @BindView(R.id.tv_editor_recommend_two)
    TextView mTvEditorRecommendTwo;
    @BindView(R.id.iv_editor_recommend_three)
    ImageView mIvEditorRecommendThree;
    @BindView(R.id.tv_editor_recommend_three)
    TextView mTvEditorRecommendThree;
    @BindView(R.id.iv_serialize_recommend_one)
    ImageView mIvSerializeRecommendOne;
    @BindView(R.id.tv_serialize_recommend_one)
    TextView mTvSerializeRecommendOne;
    @BindView(R.id.iv_serialize_recommend_two)
    ImageView mIvSerializeRecommendTwo;
    @BindView(R.id.tv_serialize_recommend_two)
    TextView mTvSerializeRecommendTwo;
    @BindView(R.id.iv_serialize_recommend_three)
    ImageView mIvSerializeRecommendThree;
    @BindView(R.id.tv_serialize_recommend_three)
    TextView mTvSerializeRecommendThree;
    @BindView(R.id.recycler)
    RecyclerView mHotRecycler;
    @BindView(R.id.ll_editor_recommend_one)
    LinearLayout llEditorRecommendOne;
    @BindView(R.id.ll_editor_recommend_two)
    LinearLayout llEditorRecommendTwo;
    @BindView(R.id.ll_editor_recommend_three)
    LinearLayout llEditorRecommendThree;
    @BindView(R.id.ll_editor_recommend)
    LinearLayout llEditorRecommend;
    @BindView(R.id.ll_serialize_recommend_one)
    LinearLayout llSerializeRecommendOne;
    @BindView(R.id.ll_serialize_recommend_two)
    LinearLayout llSerializeRecommendTwo;
    @BindView(R.id.ll_serialize_recommend_three)
    LinearLayout llSerializeRecommendThree;
    @BindView(R.id.ll_serialize_recommend)
    LinearLayout llSerializeRecommend;
    @BindView(R.id.tv_more_hot)
    TextView mMoreHot;
    @BindView(R.id.tv_more_serialize)
    TextView mMoreSerialize;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;

    @Override
    protected int getContentId() {
        // Shared by the girls' and featured pages, which do not override it.
        return R.layout.fragment_boy;
    }

    /**
     * The sex category of this page as BookMallFragment stores it: 15 boys, 1 girls, 0 featured.
     */
    protected int getSexCategory() {
        // Overridden to 1 by GirlFragment and 0 by ChoicenessFragment. CategoryActivity maps 15 to
        // boys, 1 to girls and any other value to all.
        return 15;
    }

    @OnClick({R.id.ll_novel_category, R.id.ll_novel_rank_list, R.id.ll_novel_finish, R.id.ll_novel_your_like,
            R.id.ll_editor_recommend_one, R.id.ll_editor_recommend_two, R.id.ll_editor_recommend_three,
            R.id.ll_serialize_recommend_one, R.id.ll_serialize_recommend_two, R.id.ll_serialize_recommend_three,
            R.id.tv_more_hot, R.id.tv_more_serialize})
    public void onViewClicked(View view) {
        // Only the category entry has its own case; all other annotated ids share the default
        // branch.
        switch (view.getId()) {
            case R.id.ll_novel_category:
                Intent intent = new Intent(getContext(), CategoryActivity.class);
                // The key must match the one CategoryActivity reads; e.g. the girls' page sends 1
                // and opens with the girls' row selected.
                intent.putExtra("sex_category", getSexCategory());
                startActivity(intent);
                break;
            default:
                // E.g. a tap on tv_more_hot logs "clicked tv_more_hot", since getResourceEntryName
                // gives the id's name without package or type.
                LogUtils.i(TAG, "clicked " + getResources().getResourceEntryName(view.getId()));
                break;
        }
    }
}
