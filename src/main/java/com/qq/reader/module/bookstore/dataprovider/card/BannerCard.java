/*
 * Shows a top banner from the card's elements. A single element, or a platform whose SDK level is
 * below 11, gets one static cover image. Several elements get an auto-scrolling pager with dot
 * indicators. setData caches the element list, and bindView looks up the views and refreshes the
 * banner. On first bind, bindView also asks ChannelAdManager to load an external ad, and the
 * callback refreshes the banner again. BannerAdapter keeps one reusable page view per element and
 * fills each with an image and a click handler. Page selection and exposure report the current
 * element, and page selection hands the page view of type-1 elements to ChannelAdManager.
 */
package com.qq.reader.module.bookstore.dataprovider.card;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dravovel.nyb.R;
import com.qq.reader.ReaderApplication;
import com.qq.reader.common.utils.BrandChecker;
import com.qq.reader.common.utils.ImageLoaderHelper;
import com.qq.reader.common.utils.ViewHolderUtil;
import com.qq.reader.core.config.CoreConfig;
import com.qq.reader.core.imageloader.core.ImageLoader;
import com.qq.reader.module.bookstore.dataprovider.BaseDataItem;
import com.qq.reader.module.bookstore.dataprovider.manager.ChannelAdManager;
import com.qq.reader.module.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.module.bookstore.dataprovider.bean.DataItemElement;
import com.qq.reader.module.bookstore.dataprovider.util.CardStatistics;
import com.qq.reader.module.bookstore.qnative.host.BookstoreCardHost;
import com.qq.reader.qurl.QUrlHelper;
import com.qq.reader.view.HeadViewPager;
import com.qq.reader.widget.recyclerview.base.ItemViewHolder;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.List;

public class BannerCard extends BaseDataItem<DataItemBean> {

    private LinearLayout indicatorLayout;
    private HeadViewPager pager;
    private ImageView coverView;
    private List<DataItemElement> elements;
    private BannerAdapter adapter;
    /**
     * Becomes true only inside the ad-load callback, so a rebind that happens before the first
     * load returns starts another load.
     */
    private boolean loaded = false;
    /**
     * Computed once by the field initializer, before the constructor body runs, from the screen
     * width at that moment.
     */
    private int pageHeight = calcPageHeight();
    private final Activity activity;

    public BannerCard(BookstoreCardHost activity) {
        super(activity);
        this.activity = activity.getActivity();
    }

    @Override
    public int getLayoutId() {
        return R.layout.localstore_card_adv_0;
    }

    @Override
    public boolean bindView() throws Exception {
        boolean isBind = false;
        ItemViewHolder vh;
        // elements comes from setData rather than from data directly; an empty or null list leaves
        // the card unbound.
        if (holder != null && data != null) {
            vh = holder.get();
            if (elements != null && elements.size() > 0) {
                pager = (HeadViewPager) vh.getView(R.id.localstore_adv_0_viewpager);
                coverView = (ImageView) vh.getView(R.id.img_cover);
                indicatorLayout = (LinearLayout) vh.getView(R.id.localstore_adv_0_indicator);
                if (pager != null) {
                    // Auto-scroll is stopped before refreshing; setupPager restarts it only when
                    // there is more than one element.
                    pager.stopAutoScroll();
                }
                refreshBanner();
                if (!loaded) {
                    // The callback re-runs refreshBanner on the cached elements list and sets
                    // loaded only after that refresh.
                    ChannelAdManager.getInstance().loadExternalAd(data, new int[]{1}, o -> {
                        refreshBanner();
                        loaded = true;
                    });
                }
                isBind = true;
            }
        }
        return isBind;
    }

    private void showSingleCover(final DataItemElement ele) {
        // If there is no first url, visibility of the cover, pager and indicators is left
        // unchanged.
        if (pager == null || coverView == null) return;
        String cover = null;
        if (ele != null) {
            String[] imgs = ele.getImg();
            if (imgs != null && imgs.length > 0) cover = imgs[0];

        }

        // The view is swapped to the cover only when a non-empty first image url exists; the cover
        // tap goes through onItemClick like a pager page.
        if (!TextUtils.isEmpty(cover)) {
            coverView.setVisibility(View.VISIBLE);
            pager.setVisibility(View.GONE);
            indicatorLayout.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(cover,
                    coverView,
                    ImageLoaderHelper.getLocalstoreImageOptions(), 3);
            coverView.setOnClickListener(v-> onItemClick(ele));
        }
    }

    /**
     * The only caller passes true, so indicators are always shown when the pager is. The pager
     * height is set from pageHeight before it becomes visible.
     */
    private void showPager(boolean hasIndicator) {
        if (pager == null) return;
        pager.getLayoutParams().height = pageHeight;
        pager.setVisibility(View.VISIBLE);
        coverView.setVisibility(View.GONE);

        setupPager();
        if (hasIndicator) {
            indicatorLayout.setVisibility(View.VISIBLE);
            updateIndicators();
        } else {
            indicatorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The order matters. setItems clears the pager's children and resizes the view list,
     * setAdapter attaches the adapter, bindViews fills the views, and notifyDataSetChanged makes
     * getItemPosition return POSITION_NONE so every page is re-instantiated. An adapter already
     * attached to the pager is reused rather than replaced.
     */
    private void setupPager() {
        adapter = (BannerAdapter) pager.getAdapter();
        if (adapter == null) {
            adapter = new BannerAdapter();
        }

        adapter.setItems(elements);
        pager.setAdapter(adapter);
        adapter.bindViews();
        adapter.notifyDataSetChanged();

        if (elements.size() > 1) {
            pager.startAutoScroll();
        }
    }

    /**
     * Makes the number of indicator dots equal the adapter's page count by removing extras from
     * the front or adding new dots. For example, 5 dots with 3 pages removes 2 dots at index 0,
     * and 2 dots with 4 pages adds 2.
     */
    private void updateIndicators() {
        final int oldIndexViewCount = indicatorLayout.getChildCount();
        final BannerAdapter pagerAdapter = (BannerAdapter) pager.getAdapter();
        if (oldIndexViewCount > (pagerAdapter != null ? pagerAdapter.getCount() : 0)) {
            for (int i = 0; i < oldIndexViewCount
                    - (pagerAdapter != null ? pagerAdapter.getCount() : 0); i++) {
                indicatorLayout.removeViewAt(0);
            }
        } else {
            for (int i = 0; i < (pagerAdapter != null ? pagerAdapter.getCount() : 0)
                    - oldIndexViewCount; i++) {// 增加
                ImageView iv = new ImageView(
                        ReaderApplication.getInstance());
                iv.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                iv.setBackgroundResource(R.drawable.adv_viewpagerindicator_selector);
                indicatorLayout.addView(iv);
            }
        }

        int indexCount = indicatorLayout.getChildCount();
        for (int i = 0; i < indexCount; i++) {
            indicatorLayout.getChildAt(i).setSelected(false);
        }
        // indexCount is reused to hold the pager's current page, and that dot is the only one left
        // selected.
        indexCount = pager.getCurrentItem();
        indicatorLayout.getChildAt(indexCount).setSelected(true);

        // Each call replaces the previous listener, so only one page listener is active at a time.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int pos) {
                // The page position is wrapped into the element range, for example position 7 with
                // 3 pages gives index 1.
                int index = (pos)
                        % pagerAdapter.getCount();
                if (elements == null || elements.size() <= index)
                    return;
                final DataItemElement ele = elements.get(index);
                // An impression is counted only while the card is user-visible and the pager's
                // window is visible.
                if(userVisible && pager.getWindowVisibility() == View.VISIBLE) {
                    CardStatistics.reportShown(BannerCard.this, "aid", ele.getId(), index);
                }

                if (indicatorLayout != null) {
                    for (int i = 0; i < indicatorLayout
                            .getChildCount(); i++) {
                        indicatorLayout.getChildAt(i).setSelected(false);
                    }

                    View v = null;
                    if (indicatorLayout.getChildCount() > index) {
                        v = indicatorLayout.getChildAt(index);
                    }

                    if (v != null) v.setSelected(true);
                }
                HeadViewPager vp = pager;
                // Auto-scroll is restarted after every selection.
                if (vp != null) vp.startAutoScroll();

                if (ele == null) return;
                // Type-1 elements hand their page view, the card data and the activity to
                // ChannelAdManager.performAdAction; other types do nothing more here.
                if (ele.getType() == 1) {
                    View view = pagerAdapter.getViewAt(index);
                    if (view == null) return;
                    ChannelAdManager.getInstance().performAdAction(data, activity, view);
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * Takes the screen width minus twice the padding_L2 dimension and divides it by three; the
     * result is used as the pager height. For example, a width of 1080 with a padding of 30 gives
     * (1080 - 60) / 3 = 340.
     */
    public int calcPageHeight() {
        int pageWidth = (int) ((CoreConfig.screenWidth
                - ReaderApplication.getInstance().getResources().getDimensionPixelOffset(
                R.dimen.padding_L2) * 2) / 3.0 * 1.0);
        return pageWidth;
    }

    /**
     * Empty links are ignored. A qurl opens through QUrlHelper, and any other link is sent as an
     * ACTION_VIEW intent; if starting the activity throws, the error is only logged. A click is
     * then reported for elements that are not type 1.
     */
    private void onItemClick(DataItemElement ele) {
        if (ele == null) return;

        String url;
        url = ele.getQurl();

        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (activity != null) {
            if (QUrlHelper.isQUrl(url)) {
                QUrlHelper.openQurl(activity, url);
            } else {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception exce) {
                    Log.e("DataItemBannerStyle3",
                            "doOnAdvViewClicked: Scheme 跳转异常, url: " + url);
                }
            }

            if (pager != null && ele.getType() != 1) {
                int index = pager.getCurrentItem();
                // The current page is wrapped by the adapter count. With one element the cover is
                // shown instead of the pager, so the index is forced to 0.
                index = adapter != null ? index % adapter.getCount() : index;
                if (elements.size() <= 1) index = 0;
                CardStatistics.reportClick(this, "aid", ele.getId(), index);
            }
        }
    }

    @Override
    public void setData(DataItemBean data) {
        super.setData(data);
        elements = this.data.getElements();
    }

    private void refreshBanner() {
        if (elements.size() > 0) {
            if (elements.size() == 1) {
                showSingleCover(elements.get(0));
            } else {
                // A platform with an SDK level below 11 falls back to the single cover of the
                // first element even when there are several elements.
                if (Build.VERSION.SDK != null && Integer.valueOf(Build.VERSION.SDK) < 11) {
                    showSingleCover(elements.get(
                            0));
                } else {
                    showPager(true);
                }
            }
        }
    }

    @Override
    public void exposeDataItem() {
        super.exposeDataItem();
        // Exposure needs the pager, so it does nothing until bindView has looked up the views.
        if(data == null || pager == null) return;
        List<DataItemElement> elements = data.getElements();
        if (elements == null) {
            return;
        }
        // The index is derived as in onItemClick: it is wrapped by the adapter count, forced to 0
        // for a single element, and the method returns if the index is still out of range.
        int currIndex = pager.getCurrentItem();
        if (adapter != null) {
            currIndex = currIndex % adapter.getCount();
        }

        if (elements.size() <= 1) {
            currIndex = 0;
        }

        if (elements.size() <= currIndex) {
            return;
        }

        // Both card-level reports are sent even when the current element is missing or of type 1;
        // only the element report is skipped in those cases.
        CardStatistics.reportShownMore(this);
        CardStatistics.reportShown(this);

        final DataItemElement ele = elements.get(currIndex);
        if (ele == null || ele.getType() == 1) {
            return;
        }
        CardStatistics.reportShown(this, "aid", ele.getId(), currIndex);
    }

    /**
     * Keeps views parallel to items by index, so page i always shows element i.
     */
    class BannerAdapter extends PagerAdapter {

        private ArrayList<View> views = new ArrayList<>();
        private List<DataItemElement> items = new ArrayList<>();
        /**
         * Counts the getItemPosition calls made during notifyDataSetChanged. destroyItem detaches
         * a view only while this count is positive, and otherwise leaves the view in the
         * container.
         */
        int pendingRemovals = 0;

        public BannerAdapter() {

        }

        /**
         * In special channels each page is inflated from a layout that holds img_cover and
         * icon_ad. Otherwise each page is a bare ImageView that fills the page and stretches its
         * image.
         */
        private void addViews(int viewNum) {
            for (int x = 0; x < viewNum; x++) {
                if (BrandChecker.isSpecialChannel()) {
                    Activity activity = BannerCard.this
                            .activity;
                    if (activity != null) views.add(activity.getLayoutInflater().inflate(R.layout.localstore_card_adv_item, null));
                } else {
                    ImageView imgView = new ImageView(
                            ReaderApplication.getInstance().getApplicationContext());
                    imgView.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                    imgView.setScaleType(ImageView.ScaleType.FIT_XY);
                    views.add(imgView);
                }
            }
        }

        /**
         * Drops views from the front of the list.
         */
        private void removeViews(int viewNum) {
            for (int x = 0; x < viewNum; x++) {
                views.remove(0);
            }

        }

        /**
         * Copies the list, removes all of the pager's children, then resizes the view list. For
         * example, 3 views with 5 items adds 2 views, and 5 views with 2 items removes the first
         * 3.
         */
        public void setItems(List<DataItemElement> data) {
            this.items.clear();
            this.items.addAll(data);

            pager.removeAllViews();
            syncViews();
        }

        private void syncViews() {
            int currentItemNum = items.size();
            int viewNum = views.size();
            int mis = currentItemNum - viewNum;
            if (mis > 0) {
                addViews(mis);
            } else if (mis < 0) {
                removeViews(mis * -1);
            }
        }

        /**
         * A bare ImageView is loaded directly; an inflated page has its img_cover found inside it
         * and shows icon_ad only for type-1 elements. Without an image url, the page gets the
         * loading placeholder and no new click listener.
         */
        public void bindViews() {
            int currentItemNum = items.size();
            for (int i = 0; i < currentItemNum; i++) {
                final DataItemElement ele = items.get(i);
                View view = views.get(i);

                ImageView imgView;
                if (view instanceof ImageView) {
                    imgView = (ImageView) view;
                } else {
                    imgView = (ImageView) ViewHolderUtil
                            .findCachedView(view, R.id.img_cover);
                    if (ele.getType() == 1) {
                        ViewHolderUtil.findCachedView(view, R.id.icon_ad).setVisibility(View.VISIBLE);
                    } else {
                        ViewHolderUtil.findCachedView(view, R.id.icon_ad).setVisibility(View.GONE);
                    }
                }
                
                String[] imgs = ele.getImg();
                if (imgs != null && imgs.length > 0) {
                    String cover = imgs[0];
                    ImageLoader.getInstance().displayImage(cover,
                            imgView,
                            ImageLoaderHelper.getLocalstoreImageOptions(), 3);

                    final int pos = i;
                    views.get(pos).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            onItemClick(ele);
                        }
                    });

                } else {
                    imgView.setImageResource(R.drawable.bg_banner_loading);
                }
            }

        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        /**
         * Returning POSITION_NONE for every page makes notifyDataSetChanged destroy and re-create
         * all pages.
         */
        @Override
        public int getItemPosition(Object object) {
            pendingRemovals++;
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            if (pendingRemovals > 0) {
                pendingRemovals--;
                container.removeView((View) object);
            }
        }

        /**
         * A view can have only one parent, so a view still attached elsewhere is detached before
         * it is added to the container.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View view = views.get(position);
            if (view.getParent() == null) {
                container.addView(view);
            } else {
                ((ViewGroup) view.getParent()).removeView(view);
                container.addView(view);
            }

            return view;
        }

        /**
         * Returns null for an index past the end of the view list.
         */
        public View getViewAt(int index) {
            return views != null && views.size() > index ? views.get(index) : null;
        }
    }

}
