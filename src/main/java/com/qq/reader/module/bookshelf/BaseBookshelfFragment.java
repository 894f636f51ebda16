/*
 * Base of the shelf tab: builds the list of marks under a header holding the ad container and an
 * optional new-user guide, and routes a tap to open a mark or, in edit mode, to toggle its
 * selection. Loaded mark lists and CategoryManager's results come in as messages on a main-looper
 * handler and are dispatched in handleMessage. setShown keeps the static shown flags and the
 * update receiver's registration in step with the resumed and tab-shown state. Subclasses supply
 * the top bar, ad display, dialogs and edit-state views.
 */
package com.qq.reader.module.bookshelf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.ReaderApplication;
import com.qq.reader.activity.BaseAdFragment;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.adv.AdvItem;
import com.qq.reader.common.config.ReaderConfig;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.utils.PushConfig;
import com.qq.reader.config.ChannelHelper;
import com.qq.reader.core.utils.NetworkUtil;
import com.qq.reader.core.utils.ToastUtils;
import com.qq.reader.module.bookshelf.listitem.BookshelfAdapter;
import com.qq.reader.module.bookstore.dataprovider.ReaderDataLoader;
import com.qq.reader.module.bookstore.dataprovider.bean.CommonProviderRequestBean;
import com.qq.reader.module.bookstore.dataprovider.channel.BookshelfHeaderAdvProvider;
import com.qq.reader.module.bookstore.qnative.host.BookstoreCardHost;
import com.qq.reader.module.category.CategoryManager;
import com.qq.reader.view.AlertDialogInterface;
import com.qq.reader.view.NetErrorTipView;
import com.qq.reader.widget.RefreshView;
import com.qq.reader.widget.StateChangeTitler;

import java.util.ArrayList;

/**
 * The shelf tab: the list of marks with its header (ad, new-user guide), edit mode, and the
 * dialogs the subclass supplies. Operations on marks go through shelfController. As a tab page it
 * is a BaseAdFragment, which MainTabController shows and hides.
 */
public abstract class BaseBookshelfFragment extends BaseAdFragment implements BookstoreCardHost {

	/**
	 * True while the shelf is on screen (resumed and its tab shown); the followed-book update
	 * senders then tell the shelf (updateReceiver) instead of posting a notification.
	 */
	public static boolean isBookshelfShown = false;
	/**
	 * Set in setShown to the same value as isBookshelfShown.
	 */
	public static boolean isInShelf = false;

	protected View rootView;
	protected Handler handler;
	protected Context hostContext;
	protected StateChangeTitler titler;
	protected TextView readTimeView;
	protected TextView readTimeUnitView;
	protected ImageView readTimeIcon;

	protected BookshelfAdapter shelfAdapter;
	protected BookshelfController shelfController;
	protected CategoryManager categoryProvider;
	protected ListView listView;
	protected ViewGroup contentContainer;
	protected RefreshView pullToRefreshView;
	protected LinearLayout.LayoutParams layoutParams;
	protected NetErrorTipView netErrorTipView;

	protected BookshelfHeaderAdvProvider advDataProvider;
	protected LinearLayout advContainer;
	protected View advView;
	protected boolean advRequested = false;

	protected View guideView;
	protected boolean guideShowing = false;
	protected LinearLayout guideContainer;

	/** The floating entry over the shelf; the shelf has none unless a subclass sets one. */
	protected FloatViewHolder floatViewHolder;

	/**
	 * Toasts the opened or closed text with changedCount filled in, then redraws the rows.
	 */
	protected BookshelfController.PrivateModeListener privateModeListener = new BookshelfController.PrivateModeListener() {
		@Override
		public void onPrivateModeChanged(int mode, int changedCount) {
			showToast(getAppContext().getString(mode == BookshelfController.PRIVATE_MODE_OPEN
					? R.string.shelf_private_opened : R.string.shelf_private_closed, changedCount));
			shelfAdapter.notifyDataSetChanged();
		}
	};

	/** Holds a view floating over the shelf, hidden during edit mode. */
	public static class FloatViewHolder {
		private final View floatView;

		public FloatViewHolder(View floatView) {
			this.floatView = floatView;
		}

		public View getFloatView() {
			return floatView;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Messages are handled on the main thread by this fragment's handleMessage;
		// CategoryManager below is given the same handler.
		handler = new Handler(Looper.getMainLooper(), this);
		shelfController = new BookshelfController(this);
		categoryProvider = new CategoryManager(getContext(), handler);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		hostContext = getActivity();
		rootView = inflater.inflate(R.layout.bookshelf_fragment, container, false);
		layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		contentContainer = (ViewGroup) rootView.findViewById(R.id.bookshelf_content);
		pullToRefreshView = (RefreshView) rootView.findViewById(R.id.bookshelf_refresh);
		pullToRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				reloadData();
			}
		});
		listView = (ListView) rootView.findViewById(R.id.bookshelf_list);
		// The empty view depends only on the adapter's marks, not the header, so with no marks it
		// replaces the list, header included.
		listView.setEmptyView(rootView.findViewById(R.id.bookshelf_empty));

		initTopBar();

		LinearLayout header = new LinearLayout(hostContext);
		header.setOrientation(LinearLayout.VERTICAL);
		advContainer = new LinearLayout(hostContext);
		header.addView(advContainer, layoutParams);
		// The guide joins the header only when the channel flag is set and a subclass's
		// initNewUserGuide has filled guideContainer; this class leaves it null.
		if (ChannelHelper.showShelfGuide) {
			initNewUserGuide();
			if (guideContainer != null) {
				header.addView(guideContainer, layoutParams);
			}
		}
		// The header is added with no data and not selectable, so getItemAtPosition gives null for
		// it and the click handlers below ignore it.
		listView.addHeaderView(header, null, false);

		shelfAdapter = new BookshelfAdapter(hostContext);
		listView.setAdapter(shelfAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions count the header, so the mark is taken through the list rather than
				// from the adapter.
				Mark mark = (Mark) parent.getItemAtPosition(position);
				if (mark == null) {
					return;
				}
				// In edit mode a tap only toggles the selection and refreshes the edit state; it
				// never opens the book.
				if (shelfAdapter.isEditMode()) {
					shelfController.toggleSelected(mark);
					shelfAdapter.notifyDataSetChanged();
					updateEditState();
				} else {
					shelfController.openMark(mark);
				}
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				Mark mark = (Mark) parent.getItemAtPosition(position);
				// During edit mode long presses are left unhandled by returning false.
				if (mark == null || shelfAdapter.isEditMode()) {
					return false;
				}
				enterEditMode(mark);
				return true;
			}
		});

		initNetErrorView();
		// Marks and the header ad are requested each time the view is made.
		shelfController.loadMarks();
		refreshAdv();
		return rootView;
	}

	/** Starts edit mode with the long-pressed mark checked. */
	protected void enterEditMode(Mark mark) {
		// Every shown mark is unchecked and the selection emptied first, so toggling leaves only
		// the pressed mark selected.
		for (Mark m : shelfAdapter.getMarks()) {
			m.setChecked(false);
		}
		shelfController.getSelectedMarks().clear();
		shelfController.toggleSelected(mark);
		shelfAdapter.setEditMode(true);
		shelfAdapter.notifyDataSetChanged();
		updateEditState();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A resumed fragment whose tab is hidden does not count as shown; onShow and onHide keep
		// the state right when tabs switch.
		setShown(!isHidden());
		showNetworkTip(!NetworkUtil.isNetworkAvailable());
	}

	@Override
	public void onPause() {
		super.onPause();
		setShown(false);
	}

	/** The shelf tab was left for another tab. */
	@Override
	public void onHide() {
		super.onHide();
		setShown(false);
	}

	@Override
	public void onShow() {
		super.onShow();
		// Showing the tab counts only while resumed, mirroring onResume's check of isHidden.
		setShown(isResumed());
	}

	/** Reloads the shelf when followed books were updated while it is shown. */
	private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			shelfController.loadMarks();
		}
	};
	private boolean updateReceiverRegistered = false;

	/**
	 * Registers the update receiver when becoming shown and unregisters it when no longer shown;
	 * the flag makes repeated calls with the same value do nothing, so register and unregister
	 * stay paired. Broadcasts are accepted only from senders holding the permission named by
	 * PushConfig.pushTitle.
	 */
	private void setShown(boolean shown) {
		isBookshelfShown = isInShelf = shown;
		if (shown && !updateReceiverRegistered) {
			getActivity().registerReceiver(updateReceiver,
					new IntentFilter(ReaderConfig.bookshelfNotificationAction), PushConfig.pushTitle, null);
		} else if (!shown && updateReceiverRegistered) {
			getActivity().unregisterReceiver(updateReceiver);
		}
		updateReceiverRegistered = shown;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (advDataProvider != null) {
			// Stops the loader from delivering ad data to a provider whose views are gone.
			ReaderDataLoader.getInstance().unReceiveData(advDataProvider);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case BookshelfController.MESSAGE_MARKS_LOADED: {
				@SuppressWarnings("unchecked")
				ArrayList<Mark> marks = (ArrayList<Mark>) msg.obj;
				// Marks still selected stay checked across a reload.
				ArrayList<Mark> selected = shelfController.getSelectedMarks();
				for (Mark mark : marks) {
					int i = selected.indexOf(mark);
					if (i >= 0) {
						mark.setChecked(true);
						selected.set(i, mark);
					}
				}
				// With no adapter yet, the loaded list is dropped.
				if (shelfAdapter != null) {
					shelfAdapter.clearMarks();
					shelfAdapter.addMarkList(marks);
					shelfAdapter.notifyDataSetChanged();
				}
				if (pullToRefreshView != null) {
					// Ends the pull-to-refresh spinner started by a swipe's reloadData.
					pullToRefreshView.setRefreshing(false);
				}
				return true;
			}
			case 300016:
				showImportDialog();
				return true;
			case 300020:
				shelfController.loadMarks();
				return true;
			case 20001:
				// CategoryManager reports a failed group change with its message.
				if (msg.obj instanceof String) {
					showToast((String) msg.obj);
				}
				return true;
			case 20002:
			case 20005:
			case 20006:
				shelfController.loadMarks();
				return true;
			default:
				// Unlisted codes go to BaseAdFragment's handling.
				return super.handleMessage(msg);
		}
	}

	/** Inflates the new-user guide; the subclass fills it and puts it in guideContainer. */
	public void initNewUserGuide() {
		// guideShowing is true from here until updateGuideState changes it.
		guideView = LayoutInflater.from(hostContext).inflate(R.layout.bookshelf_new_user_guide, null);
		guideShowing = true;
	}

	protected void updateGuideState(boolean showing) {
		guideShowing = showing;
	}

	/** Requests the header ad; the loader answers with message 500000 or 500001. */
	protected void loadAdv() {
		// advRequested records that a request was made; the provider is made once and reused for
		// later requests.
		advRequested = true;
		if (advDataProvider == null) {
			advDataProvider = new BookshelfHeaderAdvProvider(new CommonProviderRequestBean(), this);
		}
		ReaderDataLoader.getInstance().loadData(advDataProvider, handler, false);
	}

	protected void initNetErrorView() {
	}

	public Context getAppContext() {
		return ReaderApplication.getApplicationImp();
	}

	public void showToast(String text) {
		ToastUtils.showToast(text);
	}

	protected void login() {
		// Outside a ReaderBaseActivity no login is started.
		if (getActivity() instanceof ReaderBaseActivity) {
			((ReaderBaseActivity) getActivity()).startLogin();
		}
	}

	/** Reloads the shelf and the header ad. */
	protected void reloadData() {
		shelfController.loadMarks();
		refreshAdv();
	}

	/** After the whole shelf was deleted: nothing is left to select. */
	protected void onAllMarksDeleted() {
		// Clears the selection and leaves edit mode; the rows are redrawn but not reloaded.
		shelfController.getSelectedMarks().clear();
		shelfAdapter.setEditMode(false);
		shelfAdapter.notifyDataSetChanged();
	}

	/**
	 * The top-bar menu's "track books": checks the followed books for updates now and shows the
	 * update-alert popup with its switch.
	 */
	protected void showTrackBook() {
		shelfController.checkBookUpdates();
		showBookshelfPopup();
	}

	/** True: the shelf's page exposure is reported. */
	protected boolean getExposurePage() {
		return true;
	}

	protected String getExposureKey() {
		return "bookshelf";
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// False leaves every key unhandled here.
		return false;
	}

	protected abstract void initTopBar();

	public abstract void refreshAdv();

	public abstract void onAdvEmpty();

	public abstract void onAdvLoaded(AdvItem item);

	public abstract void updateEditState();

	public abstract void showBookTip(String name, String tips);

	public abstract void showBookshelfPopup();

	/** The top bar's "more" menu (import, track books). */
	public abstract void showTopbarMenu();

	public abstract void showImportDialog();

	public abstract Dialog getOptionsMenuDialog();

	protected abstract Dialog createOptionsMenuDialog();

	/**
	 * The flag is true when no network is available, as onResume passes it.
	 */
	protected abstract void showNetworkTip(boolean isnetErrorViewShow);

	public abstract void showGroupDialog(ArrayList<Mark> marks);

	public abstract void showPrivateTipDialog();

	public abstract AlertDialogInterface createPrivateOpenDialog();
}
