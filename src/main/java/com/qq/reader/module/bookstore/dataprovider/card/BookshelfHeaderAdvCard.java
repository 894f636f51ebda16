/*
 * Shows the bookshelf header advertising card. bindView takes the elements of the bound bean and,
 * when the shared ReaderSettings flag allows, starts a request for a third-party ad. It then shows
 * either one element in a single-view layout or a paged HeadViewPager with a dot indicator. Three
 * style holders are inflated once in the constructor and keyed by element type, and the type-1
 * holder is reused by both the single view and the pager page. The ad arrives asynchronously, is
 * posted to the main thread, cached in ChannelAdManager under externalAdvKey, and applied by
 * showExternalAdvertise. When the ad has no usable materials, that method drops the third-party
 * page, or hides the whole card when only one element is present.
 */
package com.qq.reader.module.bookstore.dataprovider.card;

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
import com.qq.reader.adv.external.model.Advertise;
import com.qq.reader.adv.external.model.AdvertiseMaterial;
import com.qq.reader.adv.handler.ExternalAdvLoader;
import com.qq.reader.adv.handler.ExternalAdvLoader.AdvListener;
import com.qq.reader.common.monitor.v1.ClickEvent;
import com.qq.reader.common.monitor.v1.ShownEvent;
import com.qq.reader.common.utils.ImageLoaderHelper;
import com.qq.reader.common.utils.ResourceUtil.MainThread;
import com.qq.reader.common.utils.ResourceUtil.MainThread.Task;
import com.qq.reader.config.ChannelHelper.ReaderSettings;
import com.qq.reader.core.imageloader.core.ImageLoader;
import com.qq.reader.module.bookstore.dataprovider.BaseDataItem;
import com.qq.reader.module.bookstore.dataprovider.manager.ChannelAdManager;
import com.qq.reader.module.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.module.bookstore.dataprovider.bean.DataItemElement;
import com.qq.reader.module.bookstore.qnative.host.BookstoreCardHost;
import com.qq.reader.qurl.QUrlHelper;
import com.qq.reader.view.HeadViewPager;
import com.qq.reader.widget.recyclerview.base.ItemViewHolder;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.WeakHashMap;

/**
 * 书架头部广告
 */
public class BookshelfHeaderAdvCard extends BaseDataItem<DataItemBean> {
    /**
     * Replaced on every bindView. The pager setup, the page-change listener and the external-ad
     * handling all read it, so they always see the last bound list.
     */
    private List<DataItemElement> elements;
    private HeadViewPager headViewPager;
    private LinearLayout indicatorLayout;
    private LinearLayout singleViewLayout;
    /**
     * Position key under which a loaded third-party Advertise is cached in ChannelAdManager.
     * fillPageViews reads the cache with the same key, so both uses must agree.
     */
    private int externalAdvKey = 23333;
    /**
     * Keys are element types 1, 2 and 3, each mapped to a holder inflated once in initHeaderViews.
     * The same views are reused across binds, so a view may still sit in its previous parent when
     * it is added again.
     */
    private WeakHashMap<Integer, ItemViewHolder> styleHolders;
    private LinearLayout placeholderLayout = null;
    protected LinearLayout.LayoutParams fullWidthParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.FILL_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
    /**
     * Taken from the pager when one is already set, so repeated binds reuse one adapter. It stays
     * null until the multi-element path runs, which is why every user checks it first.
     */
    private BookshelfAdvPagerAdapter pagerAdapter;
    /**
     * Picked at random by randomBackground for colour-style elements. The five entries match the
     * bound passed to nextInt.
     */
    private int[] bgColorStyles = {
            R.drawable.bg_bookshelf_adv_color_style1,
            R.drawable.bg_bookshelf_adv_color_style2,
            R.drawable.bg_bookshelf_adv_color_style3,
            R.drawable.bg_bookshelf_adv_color_style4,
            R.drawable.bg_bookshelf_adv_color_style5
    };

    @Override
    public int getLayoutId() {
        return R.layout.layout_bookshelf_adv;
    }

    /**
     * The constructor inflates the style holders, so the host activity must already be reachable
     * through activityRef. Otherwise styleHolders stays null.
     */
    public BookshelfHeaderAdvCard(BookstoreCardHost cardRootHost) {
        super(cardRootHost);
        initHeaderViews();
    }

    @Override
    public boolean bindView() throws Exception {
        // Returns false, leaving the card unbound, when the holder reference, the data or the host
        // activity is missing.
        if (this.holder == null || this.data == null
                || activityRef == null || activityRef.get() == null || activityRef.get().getActivity() == null) {
            return false;
        }
        ItemViewHolder holder = this.holder.get();
        elements = data.getElements();
        if (elements != null && elements.size() > 0) {
            headViewPager = (HeadViewPager) holder.getView(R.id.header_view_pager);
            indicatorLayout = (LinearLayout) holder.getView(R.id.indicator);
            singleViewLayout = (LinearLayout) holder.getView(R.id.single_view);
            Log.d("DataItemBookShelfHeaderAdv",
                    "attachView isExternalAdvOnBookshelfShow ="
                            + ReaderSettings.isExternalAdvOnBookshelfShow());
            // A request is made only while the flag is true. A successful load clears the flag
            // until the ad is shown, so binding again while a loaded ad is pending makes no new
            // request.
            if (ReaderSettings.isExternalAdvOnBookshelfShow()) {
                loadExternalAdv();
            }
            // Stops any running scroll before the content is rebuilt. setupPager restarts it only
            // when there is more than one element.
            if (headViewPager != null) {
                headViewPager.stopAutoScroll();
            }
            // One element goes to the single view. Several elements on a platform whose SDK string
            // parses below 11 also show only the first element. Otherwise the paged header is
            // built.
            if (elements.size() > 0) {
                if (elements.size() == 1) {
                    showHeaderElement(elements.get(0));
                } else if (Build.VERSION.SDK != null && Integer.valueOf(Build.VERSION.SDK) < 11) {
                    showHeaderElement(elements.get(0));
                } else {
                    showHeader(true);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Both toggles act only when the adapter holds at least two pages, so a single page never
     * scrolls.
     */
    public void startAutoScroll() {
        if (headViewPager != null && pagerAdapter != null && pagerAdapter.getCount() > 1) {
            headViewPager.startAutoScroll();
        }
    }

    public void stopAutoScroll() {
        if (headViewPager != null && pagerAdapter != null && pagerAdapter.getCount() > 1) {
            headViewPager.stopAutoScroll();
        }
    }

    /**
     * Seeds a new Random with the current millisecond on every call and returns one of the five
     * styles, at index 0 to 4. Two calls within the same millisecond therefore pick the same
     * colour.
     */
    private int randomBackground() {
        Random random = new Random(System.currentTimeMillis());
        return bgColorStyles[random.nextInt(5)];
    }


    /**
     * Inflates the three style layouts with no parent. Type 1 is the third-party layout, filled
     * later by showExternalAdvertise. Type 2 is image-only, and type 3 is the colour layout with
     * title and content.
     */
    private void initHeaderViews() {
        if (activityRef == null || activityRef.get() == null || activityRef.get().getActivity() == null) {
            return;
        }
        styleHolders = new WeakHashMap<>();
        ItemViewHolder holder;
        holder = new ItemViewHolder(activityRef.get().getActivity().getLayoutInflater().inflate(R.layout.layout_bookshelf_header_adv_style1, null));
        styleHolders.put(1, holder);

        holder = new ItemViewHolder(activityRef.get().getActivity().getLayoutInflater().inflate(R.layout.layout_bookshelf_header_adv_style2, null));
        styleHolders.put(2, holder);

        holder = new ItemViewHolder(activityRef.get().getActivity().getLayoutInflater().inflate(R.layout.layout_bookshelf_header_adv_style3, null));
        styleHolders.put(3, holder);
    }

    /**
     * Shows one element in singleViewLayout in place of the pager. A type-1 element is not placed
     * here: its view is added by showExternalAdvertise once the ad has loaded. Types with no
     * holder return without changing anything.
     */
    private void showHeaderElement(final DataItemElement element) {
        if (element != null) {
            final String url;
            // Only the first image is used, and url stays null when there is none.
            String[] imgs = element.getImg();
            if (imgs != null && imgs.length > 0) {
                url = imgs[0];
            } else {
                url = null;
            }
            // INVISIBLE keeps the pager's space in the layout, while the indicator is removed from
            // the layout with GONE.
            headViewPager.setVisibility(View.INVISIBLE);
            indicatorLayout.setVisibility(View.GONE);
            if (element.getType() != 1) {//非第三方
                ItemViewHolder holder = styleHolders.get(element.getType());
                if (holder == null) {
                    return;
                }
                if (element.getType() == 2) {//纯图印象
                    ImageLoader.getInstance().displayImage(url, (ImageView) holder.getView(R.id.iv_cover), ImageLoaderHelper.getDefaultDisplayOptions(), 3);
                } else if (element.getType() == 3) {//颜色印象
                    holder.setText(R.id.tv_title, element.getTitle());
                    holder.setText(R.id.tv_content, element.getContent());
                    holder.setBackgroundRes(R.id.adv_background, randomBackground());
                    ImageLoader.getInstance().displayImage(url, (ImageView) holder.getView(R.id.iv_cover), ImageLoaderHelper.getDefaultDisplayOptions(), 3);
                }
                //添加到布局
                singleViewLayout.removeAllViews();
                // The layout was emptied just above, so the holder's view becomes its only child.
                singleViewLayout.setVisibility(View.VISIBLE);
                singleViewLayout.addView(holder.itemView);
                // A click opens the element's qurl and then reports a click event that carries the
                // element id as an "aid".
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openElementUrl(element);
                        new ClickEvent.ClickEventBuilder("shelf").setDataType("aid").setDataId(String.valueOf(element.getId())).prepare().build();
                    }
                });
                // The shown event is reported on every bind of a single element. Setting the flag
                // here lets the next bind request a third-party ad again.
                new ShownEvent.ShownEventBuilder("shelf").setDataType("aid").setDataId(String.valueOf(element.getId())).prepare().build();
                ReaderSettings.setExternalAdvOnBookshelfShow(true);
                Log.d("DataItemBookShelfHeaderAdv", "external adv show");
            }
        }
    }

    private void showHeader(boolean hasMultiElements) {
        ImageView mNetImagesCrash = new ImageView(activityRef.get().getActivity());
        mNetImagesCrash.setImageResource(R.drawable.book_default_cover_bg);
        // Nothing is shown when the pager view is absent. Otherwise the adapter is loaded first,
        // because updateIndicator sizes the dots from the adapter's page count.
        if (headViewPager != null) {
            headViewPager.setVisibility(View.VISIBLE);
            setupPager();
            if (hasMultiElements) {
                indicatorLayout.setVisibility(View.VISIBLE);
                updateIndicator();
            } else {
                indicatorLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Keeps one page view per displayable element, built lazily by fillPageViews. getItemPosition
     * marks every page as changed, so the pager re-instantiates all pages after
     * notifyDataSetChanged. pendingDestroy limits destroyItem to those data-change removals.
     */
    class BookshelfAdvPagerAdapter extends PagerAdapter {
        private ArrayList<View> views = new ArrayList<View>();
        private List<DataItemElement> elements = new ArrayList<>();
        /**
         * Incremented once per getItemPosition call and decremented once per destroy that actually
         * removes a view.
         */
        int pendingDestroy = 0;

        /**
         * Builds views only for element indices at or past the current view count, so existing
         * views are kept. A type-1 element adds the shared type-1 view when it exists. If the flag
         * is false, which means a loaded ad is pending, the cached ad is applied to that view.
         * Other types add no view, and page positions then stop matching element indices.
         */
        private void fillPageViews() {
            int existCount = views.size();
            for (int i = existCount; i < elements.size(); i++) {
                final DataItemElement element = elements.get(i);
                String url = null;
                String[] imgs = element.getImg();
                if (imgs != null && imgs.length > 0) {
                    url = imgs[0];
                }
                if (element.getType() == 2) {//纯图布局
                    final ItemViewHolder holder = new ItemViewHolder(activityRef.get().getActivity().getLayoutInflater().inflate(R.layout.layout_bookshelf_header_adv_style2, null));
                    ImageLoader.getInstance().displayImage(url, (ImageView) holder.getView(R.id.iv_cover), ImageLoaderHelper.getDefaultDisplayOptions(), 3);
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openElementUrl(element);
                            new ClickEvent.ClickEventBuilder("shelf").setDataType("aid").setDataId(String.valueOf(element.getId())).prepare().build();
                        }
                    });
                    views.add(holder.itemView);
                } else if (element.getType() == 3) {//颜色印象布局
                    final ItemViewHolder holder = new ItemViewHolder(activityRef.get().getActivity().getLayoutInflater().inflate(R.layout.layout_bookshelf_header_adv_style3, null));
                    holder.setText(R.id.tv_title, element.getTitle());
                    holder.setText(R.id.tv_content, element.getContent());
                    ImageLoader.getInstance().displayImage(url, (ImageView) holder.getView(R.id.iv_cover), ImageLoaderHelper.getDefaultDisplayOptions(), 3);
                    holder.setBackgroundRes(R.id.adv_background, randomBackground());
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openElementUrl(element);
                            new ClickEvent.ClickEventBuilder("shelf").setDataType("aid").setDataId(String.valueOf(element.getId())).prepare().build();
                        }
                    });
                    views.add(holder.itemView);
                } else if (element.getType() == 1) {//第三方
                    ItemViewHolder holder = styleHolders.get(1);
                    if (holder != null) {
                        views.add(holder.itemView);
                    }
                    // The cache may hold no ad for this key. showExternalAdvertise then treats the
                    // null as empty data.
                    Advertise adv = ChannelAdManager.getInstance().getAdsByPosition().get(externalAdvKey);
                    if (!ReaderSettings.isExternalAdvOnBookshelfShow()) {
                        showExternalAdvertise(adv);
                    }
                }
            }
        }

        /**
         * Drops views from the front. Example: with 4 views and 2 elements it removes two, keeping
         * the last two views.
         */
        private void removeFirstViews(int count) {
            for (int i = 0; i < count; i++) {
                views.remove(0);
            }
        }


        /**
         * Drops the third-party page. It is only called while the page count is above 1.
         */
        public void removeLastView() {
            ItemViewHolder holder = styleHolders.get(1);
            if (holder != null) {
                views.remove(holder.itemView);
            }
        }

        /**
         * Clears the views and copies the new elements, so refreshViews always rebuilds every page
         * from scratch. The pager's children are removed first, so stale page views do not stay
         * attached.
         */
        public void setElements(List<DataItemElement> elements) {
            views.clear();
            this.elements.clear();
            this.elements.addAll(elements);
            headViewPager.removeAllViews();
            refreshViews();
        }

        /**
         * Grows through fillPageViews or trims from the front until the counts match. Equal counts
         * do nothing.
         */
        private void refreshViews() {
            int elementsCount = elements.size();
            int viewsCount = views.size();
            if (elementsCount > viewsCount) {
                fillPageViews();
            } else if (elementsCount < viewsCount) {
                removeFirstViews(viewsCount - elementsCount);
            }
        }

        public BookshelfAdvPagerAdapter() {

        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        /**
         * Returning POSITION_NONE for every page forces the pager to destroy and re-create all
         * pages when the data changes. The counter records each pending removal.
         */
        @Override
        public int getItemPosition(Object object) {
            pendingDestroy++;
            return POSITION_NONE;
        }

        /**
         * Only removals caused by a data change detach the view. Destroys during normal paging
         * leave the view attached in the container.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (pendingDestroy > 0) {
                pendingDestroy--;
                container.removeView((View) object);
            }
        }

        /**
         * A view that already has a parent is detached first, because a view can belong to only
         * one parent and the shared type-1 view can move between layouts. An out-of-range position
         * is caught and returns null.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View mCurrentView = null;
            try {
                mCurrentView = views.get(position);
                if (mCurrentView.getParent() == null) {
                    container.addView(mCurrentView);
                } else {
                    ((ViewGroup) mCurrentView.getParent()).removeView(mCurrentView);
                    container.addView(mCurrentView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return mCurrentView;
        }
    }

    /**
     * Sets the adapter again even when it is reused, so the pager rebuilds its pages. Auto-scroll
     * starts based on the element count, not the page count.
     */
    private void setupPager() {
        pagerAdapter = (BookshelfAdvPagerAdapter) headViewPager.getAdapter();
        if (pagerAdapter == null) {
            pagerAdapter = new BookshelfAdvPagerAdapter();
        }
        pagerAdapter.setElements(elements);

        headViewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
        if (elements.size() > 1) {
            headViewPager.startAutoScroll();
        }
    }

    /**
     * Matches the dot count to the page count by removing dots from the front or appending new
     * ones. Example: 3 dots and 2 pages remove the first dot. Fewer than two pages hide the
     * indicator, and no listener is installed. Otherwise it selects the dot for the current item,
     * reports the first element as shown at position 0, and replaces any earlier page listener.
     */
    private void updateIndicator() {
        int childCount = indicatorLayout.getChildCount();
        BookshelfAdvPagerAdapter adapter = (BookshelfAdvPagerAdapter) headViewPager.getAdapter();
        int count = adapter != null ? adapter.getCount() : 0;
        if (count < 2) {
            indicatorLayout.setVisibility(View.GONE);
        } else {
            if (childCount > count) {
                for (int i = 0; i < childCount - count; i++) {
                    indicatorLayout.removeViewAt(0);
                }
            } else {
                for (int i = 0; i < count - childCount; i++) {
                    // Each dot is built with the application context and a selector drawable, so
                    // setSelected switches its look.
                    ImageView newDot = new ImageView(ReaderApplication.getInstance());
                    newDot.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    newDot.setScaleType(ImageView.ScaleType.FIT_XY);
                    newDot.setImageResource(R.drawable.adv_viewpagerindicator_selector);
                    indicatorLayout.addView(newDot);
                }
            }
            // update indicator state
            int indicatorChildCount = indicatorLayout.getChildCount();
            for (int i = 0; i < indicatorChildCount; ++i) {
                indicatorLayout.getChildAt(i).setSelected(false);
            }
            int selctedIndex = headViewPager.getCurrentItem();
            View selectedDot = indicatorLayout.getChildAt(selctedIndex);
            if (selectedDot != null) {
                selectedDot.setSelected(true);
            }
            //埋点
            if (elements != null && elements.size() > 0) {
                new ShownEvent.ShownEventBuilder("shelf").setDataType("aid").setDataId(String.valueOf(elements.get(0).getId())).setPosition(0).prepare().build();
            }
            headViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    if (adapter != null && elements != null) {
                        // The modulo keeps the position within the page count. Example: 3 pages
                        // and position 4 give 1.
                        int realPosition = position % adapter.getCount();
                        if (realPosition < elements.size()) {
                            // A third-party page only sets the flag. Other pages report a shown
                            // event with their index.
                            if (elements.get(realPosition).getType() == 1) {
                                ReaderSettings.setExternalAdvOnBookshelfShow(true);
                            } else {
                                new ShownEvent.ShownEventBuilder("shelf").setDataType("aid").setDataId(String.valueOf(elements.get(realPosition).getId())).setPosition(realPosition).prepare().build();
                            }
                        }
                        if (indicatorLayout != null) {
                            int indicatorCount = indicatorLayout.getChildCount();
                            for (int i = 0; i < indicatorCount; ++i) {
                                indicatorLayout.getChildAt(i).setSelected(false);
                            }
                            View v = indicatorLayout.getChildAt(realPosition);
                            if (v != null) {
                                v.setSelected(true);
                            }
                        }
                        if (headViewPager != null) {
                            // Auto-scroll is restarted after every page selection.
                            headViewPager.startAutoScroll();
                        }
                    }
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
            });
        }
    }

    /**
     * Opens the element's qurl through the host activity. A null element is ignored.
     */
    private void openElementUrl(DataItemElement element) {
        if (element != null) {
            String url = element.getQurl();
            QUrlHelper.openQurl(activityRef.get().getActivity(), url);
        }
    }

    /**
     * Uses the id of the last type-1 element as the request key, because the loop overwrites
     * earlier matches. Success is handled on the main thread: a non-empty result is cached and
     * shown, and an empty one is shown as null. An error sets the flag on the callback thread,
     * then posts the empty display.
     */
    private void loadExternalAdv() {
        Log.d("DataItemBookShelfHeaderAdv", "getExternalAdvertise");
        if (elements != null) {
            String akey = null;
            for (DataItemElement element : elements) {
                if (element.getType() == 1) {
                    akey = String.valueOf(element.getId());
                }
            }
            if (!TextUtils.isEmpty(akey)) {
                Log.d("DataItemBookShelfHeaderAdv", "has externalAdv");
                ExternalAdvLoader.requestAdv(new String[]{(akey)}, new int[]{1}, new AdvListener() {

                    @Override
                    public void onSuccess(final List<Advertise> advertises) {
                        MainThread.post(new Task() {

                            @Override
                            public void run() {
                                if (advertises != null && advertises.size() > 0) {
                                    ReaderSettings.setExternalAdvOnBookshelfShow(false);
                                    ChannelAdManager.getInstance().getAdsByPosition().put(externalAdvKey, advertises.get(0));
                                    Log.d("DataItemBookShelfHeaderAdv", "external adv load success");
                                    showExternalAdvertise(advertises.get(0));
                                } else {
                                    showExternalAdvertise(null);
                                    ReaderSettings.setExternalAdvOnBookshelfShow(true);
                                    Log.d("DataItemBookShelfHeaderAdv", "without external adv data ");
                                }

                            }
                        });
                    }

                    @Override
                    public void onError(int code) {
                        Log.e("DataItemBookShelfHeaderAdv", "请求失败 code=" + String.valueOf(code));
                        ReaderSettings.setExternalAdvOnBookshelfShow(true);
                        MainThread.post(new Task() {
                            @Override
                            public void run() {
                                showExternalAdvertise(null);
                            }
                        });

                    }
                });
            } else {
                Log.d("DataItemBookShelfHeaderAdv", "noooooooooooo externalAdv");
            }
        }

    }

    /**
     * Fills the type-1 holder from the ad's materials. Material ids 1, 11 and 12 set the cover
     * image, the title and the content, and each view is recorded under its id. Any other id is
     * ignored. hasData becomes true once any known material is found. A null ad skips the loop and
     * is handled as empty.
     */
    private void showExternalAdvertise(Advertise adv) {
        ItemViewHolder holder = styleHolders.get(1);
        if (holder == null) {
            return;
        }
        boolean hasData = false;
        HashMap<Integer, View> materialViews = new HashMap<Integer, View>();
        if (adv != null) {
            for (AdvertiseMaterial material : adv.materials) {
                switch (material.id) {
                    case 1://图标
                        hasData = true;
                        ImageLoader.getInstance().displayImage(material.url, (ImageView) holder.getView(R.id.iv_cover), ImageLoaderHelper.getDefaultDisplayOptions(), 3);
                        materialViews.put(material.id, holder.getView(R.id.iv_cover));
                        break;
                    case 11://标题
                        hasData = true;
                        holder.setText(R.id.tv_title, material.text);
                        materialViews.put(material.id, holder.getView(R.id.tv_title));
                        break;
                    case 12://内容
                        hasData = true;
                        holder.setText(R.id.tv_content, material.text);
                        materialViews.put(material.id, holder.getView(R.id.tv_content));
                        break;
                }
            }
        }
        // With one element, the ad view becomes the single view on a fixed background. doAction
        // receives the activity, the material views, the root view and an empty parameter map
        // whether or not the card has one element.
        if (hasData) {//有广告物料数据
            Log.d("DataItemBookShelfHeaderAdv", "got data success");
            holder.setVisible(R.id.loading_default, false);

            if (elements != null && elements.size() == 1) {//只有一个广告
                ReaderSettings.setExternalAdvOnBookshelfShow(true);
                Log.d("DataItemBookShelfHeaderAdv", "external adv show");
                singleViewLayout.removeAllViews();
                singleViewLayout.setBackgroundResource(R.drawable.bg_bookshelf_adv_color_style6);
                singleViewLayout.setVisibility(View.VISIBLE);
                singleViewLayout.addView(holder.itemView);
            }
            HashMap<String, String> params = new HashMap<String, String>();
            adv.doAction(activityRef.get().getActivity(), materialViews, holder.itemView, params);
        } else {//空数据
            Log.d("DataItemBookShelfHeaderAdv", "got data failure");
            // With several pages, the third-party page is dropped, the indicator is resynced and the
            // adapter is set again. With one page, the whole card is hidden.
            if (pagerAdapter != null && headViewPager != null && pagerAdapter.getCount() > 1) {//多个广告
                pagerAdapter.removeLastView();
                updateIndicator();
                ReaderSettings.setExternalAdvOnBookshelfShow(true);
                pagerAdapter.notifyDataSetChanged();
                headViewPager.setAdapter(pagerAdapter);
            } else if (this.holder != null && this.holder.get() != null) {//只有一个广告并且是空数据
                this.holder.get().itemView.setVisibility(View.GONE);
            }
        }
    }
}
