/*
 * Builds the read-end page for a local book. It inflates a data-bound layout holding an XListView,
 * parses a recommendation JSON response into book cards, and feeds them to the list through an
 * inner BaseAdapter. The constructor must run initViews, initData and then bindAdapter, because
 * the adapter is attached to the list view that initViews creates. Callers pass JSON to loadData,
 * which appends cards to the shared cards list, and then call refreshUI to notify the adapter and
 * clear the loading state. exposeCards reports exposure for the top cards, and
 * onConfigurationChanged pushes the orientation to every card. Retry clicks are handed to an
 * external Handler supplied through setHandler.
 */
package com.qq.reader.module.readendpage;

import android.app.Activity;
import android.content.res.Configuration;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.dravovel.nyb.R;
import com.qq.reader.ReaderApplication;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.binding.LocalReaderEndPagerBinding;
import com.qq.reader.common.monitor.v1.ShownEvent;
import com.qq.reader.common.utils.ResourceUtil;
import com.qq.reader.core.utils.DeviceUtils;
import com.qq.reader.core.utils.NetworkUtil;
import com.qq.reader.module.bookstore.qnative.host.BookstoreCardHost;
import com.qq.reader.module.bookstore.qnative.card.BookstoreCard;
import com.qq.reader.module.readendpage.card.LocalBookMatchBaseCard;
import com.qq.reader.module.readendpage.card.LocalBookMatchDefCard;
import com.qq.reader.module.readendpage.card.LocalBookMatchGroupCard;
import com.qq.reader.module.readendpage.card.LocalBookMatchRecommendCard;
import com.qq.reader.view.pullupdownlist.XListView;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 读完页容器类
 */
public class LocalReaderEndPager implements BookstoreCardHost {
    private Activity activity;
    private LocalReaderEndPagerBinding binding;
    /**
     * Backing list for CardAdapter. loadData appends to it and only clearCards empties it, so a
     * second load adds cards after the existing ones.
     */
    private List<LocalBookMatchBaseCard> cards;
    private CardAdapter adapter;
    private Handler handler;
    private XListView listView;
    /**
     * The three column ids are -1 when the response lacks them. Only values above 0 are applied to
     * cards as column ids.
     */
    private long booksMoreCid;//可能喜欢
    private long booksSameCid;//同类推荐
    private long authorBooksCid;//作者支持
    private View footerView;
    private int currentChapter;//当前章节号
    /**
     * Taken from the first entry of books. A value above 0 marks that book as complete, which
     * drops its default card and lets the author card in.
     */
    private int finished = 0;
    private String firstBookId;
    private String firstBookJson = "";
    public boolean isPortrait = true;
    public int lastChapter;//最新章节号
    public boolean loading = false;
    /**
     * Gate for the retry click: the handler message is sent only after setMd5Ready(true).
     */
    private boolean md5Ready = false;

    @Override
    public void onCardEvent(Bundle bundle) {
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public Activity getHostActivity() {
        return activity;
    }

    public View getRootView() {
        return binding.getRoot();
    }

    public void finishActivity() {
        activity.finish();
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public LocalReaderEndPager(Activity activity) {
        this.activity = activity;
        initViews();
        initData();
        bindAdapter();
    }

    public void setMd5Ready(boolean p) {
        md5Ready = p;
    }

    private void initData() {
        cards = new ArrayList<>();
        adapter = new CardAdapter();
    }

    private void bindAdapter() {
        listView.setAdapter(adapter);
    }

    public void clearCards() {
        cards.clear();
    }


    private void initViews() {
        View rootView = LayoutInflater.from(activity).inflate(R.layout.view_local_reader_end_pager, null);
        listView = rootView.findViewById(R.id.list_view);
        binding = DataBindingUtil.bind(rootView);
        // Starts in the loading state. refreshUI clears it, and so does every empty or error path
        // in loadData.
        binding.setIsLoading(true);
        // Spacer footer at the end of the list, as tall as the navigation bar.
        footerView = new View(activity);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.height = DeviceUtils.getNavigationBarHeight(activity);
        footerView.setLayoutParams(params);

        listView.removeFooterView(footerView);
        listView.addFooterView(footerView);

        // Retry resets the page to loading with network assumed. Without network, the no-network,
        // not-loading state replaces it 100 ms later. With network, message 200110 is sent only
        // when md5Ready is set and a handler exists; otherwise only a log line is written and the
        // loading state stays on.
        binding.recommendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.setIsLoading(true);
                binding.setIsNetAvailable(true);
                if (!NetworkUtil.isNetworkAvailable()) {
                    rootView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            binding.setIsNetAvailable(false);
                            binding.setIsLoading(false);
                        }
                    }, 100);
                } else if (md5Ready && handler != null) {
                    handler.sendEmptyMessage(200110);
                } else {
                    Log.d("LocalReaderEndPager", "waiting for the md5 obtain success");
                }
                // Applies the pending binding changes immediately instead of on the next frame.
                binding.executePendingBindings();
            }
        });
        binding.setNetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResourceUtil.openNetworkSettings(activity);
            }
        });

        if (NetworkUtil.isNetworkAvailable()) {
            binding.setIsNetAvailable(true);
        } else {
            binding.setIsNetAvailable(false);
        }

        // The cast requires the activity to be a ReaderBaseActivity. In multi-window mode the page
        // is treated as portrait; otherwise the current configuration decides.
        if (((ReaderBaseActivity) activity).isInMulti()) {
            isPortrait = true;
            binding.setIsPortrait(true);
        } else {
            int orientation = activity.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                isPortrait = true;
                binding.setIsPortrait(true);
            } else {
                isPortrait = false;
                binding.setIsPortrait(false);
            }
        }
        listView.setPullLoadEnable(false);
        binding.setPager(this);
        binding.executePendingBindings();
    }

    /**
     * 加载数据
     */
    public void loadData(String json, int currentChapter) {
        // Five cases show the empty state with loading off: an empty json, a nonzero code with no
        // cards yet, a response that yields no cards, a parse failure with no cards, and the next
        // one's opposite. A nonzero code when cards already exist returns with nothing changed. On
        // success the adapter is not notified here; refreshUI does that.
        this.currentChapter = currentChapter;
        try {
            if (TextUtils.isEmpty(json)) {
                binding.setIsEmpty(true);
                binding.setIsNetAvailable(true);
                binding.setIsLoading(false);
                adapter.notifyDataSetChanged();
                return;
            }
            JSONObject object = new JSONObject(json);
            int code = object.optInt("code");
            if (code != 0) {//接口有问题
                if (cards.size() == 0) { //无网络--隐藏所有布局
                    binding.setIsEmpty(true);
                    binding.setIsNetAvailable(true);
                    binding.setIsLoading(false);
                    adapter.notifyDataSetChanged();
                    return;
                }
                return;
            }
            booksMoreCid = object.optLong("booksMoreCid", -1L);
            booksSameCid = object.optLong("booksSameCid", -1L);
            authorBooksCid = object.optLong("authorBooksCid", -1L);
            JSONArray books = object.optJSONArray("books");
            if (books != null && books.length() > 0) {
                // Only books[0] is used. It becomes the default card, and its finished,
                // lastChapter and id values drive the rest of the method.
                firstBookJson = books.get(0).toString();//记录第一本书
                LocalBookMatchDefCard card = new LocalBookMatchDefCard("local_reader_end_page");
                card.setEventListener(this);
                card.setCurrentChapter(currentChapter);
                card.setShowCardTitle(true);
                card.setShowSearchTips(true);
                card.setSearchTips(ReaderApplication.getInstance().getResources().getString(R.string.search_tip));
                card.setShowChapter(true);
                card.setShowCardDivider(true);
                finished = ((JSONObject) books.get(0)).optInt("finished", 0);
                lastChapter = ((JSONObject) books.get(0)).optInt("lastChapter", 0);
                card.fillData(books.get(0));
                // Example: lastChapter 120 with currentChapter 100 picks title_1 and booksMoreCid.
                // lastChapter 100 with currentChapter 100 picks title_2 and booksSameCid.
                if (this.lastChapter > currentChapter) { //还未读完
                    card.setCardTitle(ReaderApplication.getInstance().getResources().getString(R.string.authentic_books_end_page_title_1));
                    if (booksMoreCid > 0) {
                        card.setColumnId(String.valueOf(booksMoreCid));
                    }
                } else { //已读完
                    card.setCardTitle(ReaderApplication.getInstance().getResources().getString(R.string.authentic_books_end_page_title_2));
                    if (booksSameCid > 0) {
                        card.setColumnId(String.valueOf(booksSameCid));
                    }
                }
                firstBookId = ((JSONObject) books.get(0)).optString("id");
                // A finished book (finished > 0) gets no default card, though firstBookJson,
                // lastChapter and firstBookId are still recorded.
                if (finished <= 0) { //未完结
                    cards.add(card);
                }
            }
            JSONArray authorBooks = object.optJSONArray("authorBooks");
            if (authorBooks != null && authorBooks.length() > 0) {
                LocalBookMatchBaseCard card = null;
                // A single author book uses the default card style with its title shown. Two or
                // more books use a group card sized for the current orientation, with firstBookId
                // as its action id; that field keeps its earlier value, or null, when this
                // response had no first book.
                if (authorBooks.length() == 1) {
                    card = new LocalBookMatchDefCard("only_one_author_book");
                    ((LocalBookMatchDefCard) card).setShowCardTitle(true);//使用默认类型样式 显示卡片标题
                    card.setEventListener(this);
                    card.fillData(authorBooks.get(0));
                } else {
                    card = new LocalBookMatchGroupCard("");
                    ((LocalBookMatchGroupCard) card).setIsOrientationPortrait(isPortrait);
                    card.setEventListener(this);
                    card.setActionId(firstBookId);
                    card.fillData(authorBooks);
                }
                // The author card is added only when the books array exists and either the first
                // book is finished or books is empty. A missing books array or an unfinished first
                // book drops it.
                if (books != null && (finished > 0 || books.length() == 0)) {
                    cards.add(card);
                    if (authorBooksCid > 0) {
                        card.setColumnId(String.valueOf(authorBooksCid));
                    }
                }
            }
            JSONArray recommendBooks = object.optJSONArray("recommendBooks");
            if (recommendBooks != null && recommendBooks.length() > 0) {
                // Each recommended book becomes its own card. Only the first card shows the title
                // and only the last shows the footer.
                for (int i = 0; i < recommendBooks.length(); i++) {
                    LocalBookMatchRecommendCard card = new LocalBookMatchRecommendCard("");
                    card.setEventListener(this);
                    if (i == 0) {
                        card.setShowCardTitle(true);
                    }
                    if (i == recommendBooks.length() - 1) {
                        card.setShowFooter(true);
                    }
                    // The title is picked per card from the list size at that moment, so it
                    // matters only for the first card, whose title is shown. With no default or
                    // author card before it, that card gets title_4; otherwise it gets
                    // guess_you_like.
                    if (cards.size() == 0) { //已读完- 请阅读盗版之外的正版书籍
                        card.setCardTitle(ReaderApplication.getInstance().getResources().getString(R.string.authentic_books_end_page_title_4));
                    } else {
                        card.setCardTitle(ReaderApplication.getInstance().getResources().getString(R.string.guess_you_like));
                    }
                    card.fillData(recommendBooks.get(i));
                    cards.add(card);
                }
            }
            if (cards.size() == 0) { //无网络--隐藏所有布局
                binding.setIsEmpty(true);
                binding.setIsNetAvailable(true);
                binding.setIsLoading(false);
                adapter.notifyDataSetChanged();
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (cards.size() == 0) {
                binding.setIsEmpty(true);
                binding.setIsNetAvailable(true);
            }
            binding.setIsLoading(false);
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Call after loadData. Notifies the adapter, clears the loading flag, then invalidates and
     * re-lays out the list so it redraws with the new cards.
     */
    public void refreshUI() {
        adapter.notifyDataSetChanged();
        if (binding != null) {
            Log.d("LocalReaderEndPager", "listview count: " + binding.listView.getCount());
            Log.d("LocalReaderEndPager", "refreshUI set is loading false");
            binding.setIsLoading(false);
            adapter.notifyDataSetInvalidated();
            listView.requestLayout();
        }
    }

    //暴露卡片
    public void exposeCards() {
        // At most the first four cards are marked visible and report exposure. The page-level
        // shown event is reported once, even when there are no cards.
        for (int i = 0; i < Math.min(cards.size(), 4); i++) {
            if (cards.get(i) instanceof LocalBookMatchGroupCard || cards.get(i) instanceof LocalBookMatchDefCard || cards.get(i) instanceof LocalBookMatchRecommendCard) {
                cards.get(i).setVisible(true);
                cards.get(i).statExposure();
            }
        }
        new ShownEvent.ShownEventBuilder("Import_readEnd").build().report();
    }

    /**
     * 手机旋转的回调
     */
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d("LocalReaderEndPager", "onConfigurationChanged " + newConfig.orientation);

        // Uses the same orientation rule as construction. The result is then set on every card of
        // the three known types, which pick it up on the next adapter pass.
        if (((ReaderBaseActivity) activity).isInMulti()) {
            isPortrait = true;
            binding.setIsPortrait(true);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            isPortrait = true;
            binding.setIsPortrait(true);
            if (cards != null && cards.size() > 0) {
            }
        } else {
            isPortrait = false;
            binding.setIsPortrait(false);
        }

        for (int i = 0; i < cards.size(); i++) {
            if (cards.get(i) instanceof LocalBookMatchGroupCard || cards.get(i) instanceof LocalBookMatchDefCard || cards.get(i) instanceof LocalBookMatchRecommendCard) {
                cards.get(i).setIsOrientationPortrait(isPortrait);
            }
        }
        adapter.notifyDataSetChanged();
        binding.executePendingBindings();
    }

    /**
     * Adapter over the pager's cards; each card inflates and binds its own view.
     */
    class CardAdapter extends BaseAdapter {
        @Override
        public Object getItem(int i) {
            return getCard(i);
        }


        @Override
        public int getCount() {
            int size = 0;
            size = cards.size();
            return size;
        }

        public LocalBookMatchBaseCard getCard(int i) {
            return cards.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public int getItemViewType(int position) {
            // Card types below 0 map to view type 0. BaseAdapter requires values from 0 to
            // getViewTypeCount() - 1, so card types must stay at 3 or below.
            return getCard(position).getCardType() < 0 ? 0 : getCard(position).getCardType();
        }


        @Override
        public int getViewTypeCount() {
            return 4;
        }


        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            BookstoreCard card = getCard(i);
            card.setPosition(i);
            // A recycled view is reused as is. Because view types come from card types, that view
            // came from a card of the same type.
            if (view == null) {
                view = card.inflateView(activity);
            }
            // A failure in attachView is logged and the view is still returned, so one bad card
            // does not stop the list from drawing.
            try {
                card.attachView(view);
            } catch (Exception e) {
                Log.e("native", "Card attachView  ERROR:  " + card.getClass().getName());
                e.printStackTrace();
            }
            return view;
        }

    }
}
