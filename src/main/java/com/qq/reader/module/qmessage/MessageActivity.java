/*
 * Shows one tab of messages at a time and pages through it as the list scrolls. A tab switch or a
 * tap on the retry text starts a first-page request through MessageLoader, and reaching the bottom
 * of the list asks for the page before the oldest card shown. MessageLoader answers through the
 * main-thread handler, whose callback replaces or extends the card list, marks the end, or shows a
 * toast for a delete result. The fields dataType, loading, noMore and lastPage keep requests from
 * overlapping and let late answers for another tab be dropped.
 */
package com.qq.reader.module.qmessage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravovel.nyb.R;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.binding.MessageInteractionCardBinding;
import com.qq.reader.binding.MessageNotificationCardBinding;
import com.qq.reader.common.utils.AutoPayUtil;
import com.qq.reader.core.toast.ToastHelper;
import com.qq.reader.module.qmessage.data.MessageContent;
import com.qq.reader.module.qmessage.data.MessageDataPackage;
import com.qq.reader.module.qmessage.data.impl.MessageCard;
import com.qq.reader.module.qmessage.data.impl.MessageInteractionCard;
import com.qq.reader.module.qmessage.data.impl.MessageNotificationCard;
import com.qq.reader.module.qmessage.loader.MessageLoader;
import com.tencent.mars.xlog.Log;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The message centre: the user's notifications (data type 1) and replies (data type 2) in two
 * tabs. MessageLoader gives the first page from the database (the server's newest page when fewer
 * than a page are kept) and further pages from the server; a long press deletes a message.
 */
public class MessageActivity extends ReaderBaseActivity {
    private static final String TAG = "MessageActivity";
    /**
     * Sent with each request and compared with each answer's data type; the values 1 and 2 are
     * also the JSON types that MessageCard.create turns into notification and interaction cards.
     */
    private static final int TYPE_NOTIFICATION = 1;
    private static final int TYPE_INTERACTION = 2;
    /**
     * A further page with fewer messages than this is taken as the last one, e.g. 12 messages back
     * for load type 1 sets noMore.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Cards in the order the pages gave them; the last card's time is the page time of the next
     * request.
     */
    private final ArrayList<MessageCard> cards = new ArrayList<MessageCard>();
    /** Held here: MessageLoader keeps only a weak reference to it. */
    private final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return onLoaderMessage(msg);
        }
    });
    /**
     * The tab now shown; answers carrying any other data type are ignored.
     */
    private int dataType = TYPE_NOTIFICATION;
    /**
     * Answer to the latest request, null until a first page arrives, which keeps loadNextPage from
     * running before then.
     */
    private MessageDataPackage lastPage;
    /**
     * True from sending a request until its answer is handled, so repeated scroll events send no
     * second request.
     */
    private boolean loading;
    /**
     * Set when a further page comes back short; only a new first page clears it.
     */
    private boolean noMore;
    private CardAdapter adapter;
    private TextView emptyView;
    private TextView notificationTab;
    private TextView interactionTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_activity);
        notificationTab = (TextView) findViewById(R.id.message_tab_notification);
        interactionTab = (TextView) findViewById(R.id.message_tab_interaction);
        emptyView = (TextView) findViewById(R.id.message_empty);
        ListView list = (ListView) findViewById(R.id.message_list);
        adapter = new CardAdapter();
        list.setAdapter(adapter);
        notificationTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(TYPE_NOTIFICATION);
            }
        });
        interactionTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(TYPE_INTERACTION);
            }
        });
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFirstPage();
            }
        });
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires on each scroll callback while the last row is visible; the count check
                // keeps an empty list from asking, and the guards in loadNextPage drop the
                // repeats.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadNextPage();
                }
            }
        });
        // Selecting the first tab also sends its first request.
        selectTab(TYPE_NOTIFICATION);
    }

    /** Takes the card off the list and deletes its message here and on the server. */
    private void deleteCard(MessageCard card) {
        // The card leaves the list before the server answers; the result only shows a toast in
        // onLoaderMessage.
        cards.remove(card);
        adapter.notifyDataSetChanged();
        showEmptyIfNone(R.string.message_empty);
        MessageLoader.getInstance().deleteMessage(card.mMsgId, handler);
    }

    private void selectTab(int type) {
        dataType = type;
        notificationTab.setTextColor(getResources().getColor(type == TYPE_NOTIFICATION
                ? R.color.message_tab_selected : R.color.message_tab_normal));
        interactionTab.setTextColor(getResources().getColor(type == TYPE_INTERACTION
                ? R.color.message_tab_selected : R.color.message_tab_normal));
        // The old tab's cards are cleared before the new request goes out, so they never show
        // under the new tab.
        cards.clear();
        adapter.notifyDataSetChanged();
        loadFirstPage();
    }

    private String packageKey() {
        // The login uin joined to the tab type, e.g. uin 100 on tab 2 gives "100_2".
        return AutoPayUtil.getLoginUin() + "_" + dataType;
    }

    private void loadFirstPage() {
        // Paging state is reset so the end flags of an earlier answer don't carry over; the empty
        // view stays hidden while waiting.
        lastPage = null;
        noMore = false;
        loading = true;
        emptyView.setVisibility(View.GONE);
        // Load type 0 with page time 0 asks for the newest page.
        MessageDataPackage dataPackage = new MessageDataPackage(packageKey(), 0, 0);
        dataPackage.setDataType(dataType);
        MessageLoader.getInstance().loadMessages(dataPackage, handler);
    }

    /** The page older than the oldest message shown. */
    private void loadNextPage() {
        // Skips when a request is outstanding, the end was reached, or there is no first page or
        // card to page from.
        if (loading || noMore || lastPage == null || lastPage.isReachedEnd() || cards.isEmpty()) {
            return;
        }
        loading = true;
        // Load type 1 from the last card's time, e.g. a last card at time 5000 asks for messages
        // older than 5000.
        MessageDataPackage dataPackage = new MessageDataPackage(packageKey(), 1,
                cards.get(cards.size() - 1).mTimeMillis);
        dataPackage.setDataType(dataType);
        MessageLoader.getInstance().loadMessages(dataPackage, handler);
    }

    private boolean onLoaderMessage(Message msg) {
        switch (msg.what) {
            // A loaded page: ignored if it belongs to another tab, otherwise it ends the request
            // and becomes lastPage.
            case 8000001: {
                MessageDataPackage dataPackage = (MessageDataPackage) msg.obj;
                if (dataPackage.getDataType() != dataType) {
                    return true; // a page of the tab left meanwhile
                }
                loading = false;
                lastPage = dataPackage;
                // Any load type but 1, such as a first or cached page, replaces the list; a
                // further page is appended.
                if (dataPackage.getLoadType() != 1) {
                    cards.clear();
                }
                for (MessageContent.Item item : dataPackage.getContent().getItems()) {
                    try {
                        // A message that is not JSON, or whose type MessageCard.create does not
                        // know, is skipped, so a page may add fewer cards than it has messages.
                        MessageCard card = MessageCard.create(this, new JSONObject(item.json));
                        if (card != null) {
                            cards.add(card);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "bad message " + item.msgid + ": " + e);
                    }
                }
                // Counts the page's messages, not the cards made, so skipped messages don't end
                // paging early.
                if (dataPackage.getLoadType() == 1 && dataPackage.getMessageCount() < PAGE_SIZE) {
                    noMore = true;
                }
                adapter.notifyDataSetChanged();
                showEmptyIfNone(R.string.message_empty);
                return true;
            }
            // A failed load: only a failure for the current tab, or one without a package, ends
            // the request; an empty list then shows the failure text.
            case 8000002: {
                MessageDataPackage dataPackage = (MessageDataPackage) msg.obj;
                if (dataPackage != null && dataPackage.getDataType() != dataType) {
                    return true;
                }
                loading = false;
                showEmptyIfNone(R.string.message_load_failed);
                return true;
            }
            // These two codes answer deleteCard; the card was already removed either way.
            case 8000003:
                ToastHelper.makeText(this, getString(R.string.message_deleted), Toast.LENGTH_SHORT).show();
                return true;
            case 8000004:
                ToastHelper.makeText(this, getString(R.string.message_delete_failed), Toast.LENGTH_SHORT).show();
                return true;
            default:
                // Returning false hands other codes on to the handler's own handleMessage.
                return false;
        }
    }

    private void showEmptyIfNone(int textId) {
        // Shown only when no card is left; a tap on it reloads the first page.
        if (cards.isEmpty()) {
            emptyView.setText(textId);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /** A notification card or an interaction card per message, each bound by its binding. */
    private class CardAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return cards.size();
        }

        @Override
        public Object getItem(int position) {
            return cards.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The message id serves as the row id.
            return cards.get(position).mMsgId;
        }

        @Override
        public int getViewTypeCount() {
            // Two row layouts; getItemViewType must match the branch getView takes, or a recycled
            // row would carry the other binding and the tag cast would fail.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return cards.get(position) instanceof MessageInteractionCard ? 1 : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final MessageCard card = cards.get(position);
            LayoutInflater inflater = LayoutInflater.from(MessageActivity.this);
            if (card instanceof MessageInteractionCard) {
                MessageInteractionCardBinding binding;
                // A new row keeps its binding in its tag; a recycled row, of the same view type,
                // reuses it.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.message_interaction_card_layout, parent, false);
                    binding = MessageInteractionCardBinding.bind(convertView, null);
                    convertView.setTag(binding);
                } else {
                    binding = (MessageInteractionCardBinding) convertView.getTag();
                }
                binding.setCard((MessageInteractionCard) card);
                binding.executePendingBindings();
            } else {
                MessageNotificationCardBinding binding;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.message_notification_card_layout, parent, false);
                    binding = MessageNotificationCardBinding.bind(convertView, null);
                    convertView.setTag(binding);
                } else {
                    binding = (MessageNotificationCardBinding) convertView.getTag();
                }
                binding.setCard((MessageNotificationCard) card);
                binding.executePendingBindings();
            }
            // The binding makes the card itself clickable (a tap opens its book), so the long
            // press is the card's too.
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    deleteCard(card);
                    return true;
                }
            });
            return convertView;
        }
    }
}
