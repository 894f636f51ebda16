/*
 * Runs the bookshelf screen: its top bar, its batch-edit mode, the ad slot at the top of the list,
 * and the dialogs for deleting, grouping, sharing, private mode and importing. updateEditState
 * hides the bottom tabs and puts MainActivity into edit mode. It then updates the selection header
 * and enables or shows items in menuItems, and hands those items to the reader action bar. Tool
 * actions arrive either through the menu provider installed in onPrepareOptionsMenu or through
 * onOptionsItemSelected, and both call shelfController and dialogs built by createDialog. Many
 * exit paths call exitEditMode and then, if editState drops to 0, restore the header, float view
 * and titler. onCreateOptionsMenu must fill menuItems before updateEditState runs, since that
 * method dereferences its entries by id.
 */
package com.qq.reader.module.bookshelf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dravovel.nyb.R;
import com.qq.reader.ReaderApplication;
import com.qq.reader.activity.BranchBaseActivity;
import com.qq.reader.activity.MainActivity;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.adv.AdvItem;
import com.qq.reader.common.db.handle.MarkDbHandler;
import com.qq.reader.common.login.LoginManager;
import com.qq.reader.common.login.LoginStatusListener;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.mark.MetroItem;
import com.qq.reader.common.monitor.EventMonitor;
import com.qq.reader.common.utils.BrandChecker;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.JumpUtils;
import com.qq.reader.common.utils.ResourceUtil;
import com.qq.reader.common.utils.ViewHolderUtil;
import com.qq.reader.config.ChannelHelper;
import com.qq.reader.core.config.CoreConfig;
import com.qq.reader.core.utils.NetworkUtil;
import com.qq.reader.module.bookstore.dataprovider.BaseDataItem;
import com.qq.reader.module.bookstore.qnative.model.TitlerControlModel;
import com.qq.reader.module.category.CategoryManager;
import com.qq.reader.monitor.ExposureMonitor;
import com.qq.reader.view.AlertDialogInterface;
import com.qq.reader.view.AlertDialogWrapper;
import com.qq.reader.view.BookTipDialog;
import com.qq.reader.view.BookUpdateDialog;
import com.qq.reader.view.GuideController;
import com.qq.reader.view.GuideHighlight;
import com.qq.reader.view.NetErrorTipView;
import com.qq.reader.view.PopupMenuDialog;
import com.qq.reader.view.TipFactory;
import com.qq.reader.view.popup.OnPopupItemClickListener;
import com.qq.reader.view.tip.TipPopup;
import com.qq.reader.widget.SearchTopView;
import com.qq.reader.widget.StateChangeTitler;
import com.qq.reader.widget.recyclerview.base.ItemViewHolder;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Also acts as its own GuideController, with empty step handling and no highlight rectangle, and
 * as a context-menu listener that adds no entries.
 */
public class BookshelfFragment extends BaseBookshelfFragment implements View.OnCreateContextMenuListener, GuideController {
	private SearchTopView searchTopView;
	private LinearLayout topStatusLayout;
	private BookUpdateDialog bookshelfPopup;
	private PopupMenuDialog topbarPopupMenu;
	private TextView selectedCountView;
	/**
	 * Dialog type codes passed to createDialog; they are final ints with constant initializers,
	 * which lets them serve as case labels in its switch.
	 */
	private final int moreDialogId = 100;
	private final int privateTipDialogId = 101;
	private final int deleteDialogId = 102;
	private final int importDialogId = 103;
	/**
	 * Ids given to the two top-bar popup entries and matched in that popup's click listener.
	 */
	private final int importMenuId = 201;
	private final int trackMenuId = 202;
	private final int reservedId203 = 203;
	private final int reservedId204 = 204;

	/**
	 * Menu item ids in menu order, rebuilt on each onCreateOptionsMenu and passed with menuItems
	 * to the action bar.
	 */
	private int[] menuItemIds;

	/**
	 * Holds the dialog most recently built by createDialog; listeners inside dialogs cancel
	 * whatever this field holds when they are clicked, not the dialog they were created in.
	 */
	public AlertDialogInterface dialog = null;
	/**
	 * Menu items keyed by id; updateEditState and the action bar read entries from here, so the
	 * map must be filled by onCreateOptionsMenu first.
	 */
	protected SparseArray<MenuItem> menuItems = new SparseArray<MenuItem>();
	/**
	 * Tip popup from showMoreActionTip, kept so a showing one can be dismissed before a new one is
	 * created.
	 */
	private TipPopup actionSheet;

	public AlertDialogInterface getDialog(){
		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Exposure tracking is told about page creation before the base fragment's own onCreate
		// runs.
		com.qq.reader.monitor.ExposureMonitor.onPageCreate(getExposurePage(), getExposureKey());

		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu and onPrepareOptionsMenu would not be called, and
		// menuItems would stay empty.
		setHasOptionsMenu(true);
		// The exit-edit listener is only registered when hosted by MainActivity, since both the
		// listener type and the bottom tab view belong to it.
		if(!(getActivity() instanceof MainActivity))
			return;
		((MainActivity) getActivity())
		.setOnExitEditListener(new MainActivity.OnExitEditListener() {
			@Override
			public void onExitEdit() {
				shelfAdapter.setEditMode(false);
				shelfAdapter.notifyDataSetChanged();
				if (shelfAdapter.getMarks() != null) {
					for (Mark mark : shelfAdapter.getMarks()) {
						mark.setChecked(false);
					}
				}
				((MainActivity) getActivity()).getBottomTabView().setVisibility(
						View.VISIBLE);
				if (topStatusLayout != null) {
					topStatusLayout.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Builds the top-bar popup once, on first use, with an import entry and a track-book entry;
	 * later calls return the same instance.
	 */
	private PopupMenuDialog getTopbarPopupMenu() {
		if (topbarPopupMenu == null) {
			topbarPopupMenu = new PopupMenuDialog(getActivity(),
					R.layout.bookshelf_topbar_popup_menu, R.layout.bookshelf_topbar_popupmenuitem,
					R.id.bookshelf_topbar_popup, R.id.menulist, 7);
			topbarPopupMenu.addItem(getString(R.string.bookshelf_menu_import), 0, importMenuId);
			topbarPopupMenu.addItem(getString(R.string.bookshelf_menu_trackbook), 0, trackMenuId);
			topbarPopupMenu.setListener(new OnPopupItemClickListener() {
				
				@Override
				public boolean onItemClick(int i) {
					// The id passed back is the one given to addItem, so it matches importMenuId
					// or trackMenuId.
					switch (i) {
					case importMenuId:
						EventMonitor.onEvent("event_XA023", null);
						// Import is handed to the handler as message 300016 instead of being run
						// here.
						handler.sendEmptyMessage(300016);
						topbarPopupMenu.dismiss();
						break;
					case trackMenuId:
						showTrackBook();
						topbarPopupMenu.dismiss();
						EventMonitor.onEvent("event_XA025", null);// 追书
						break;
					default:
						break;
					}
					return false;
				}
			});
		}
		return topbarPopupMenu;
	}

	/**
	 * Lazily creates the update dialog so showBookshelfPopup can check isShowing on a single
	 * instance.
	 */
	private BookUpdateDialog getBookshelfPopup() {
		if (bookshelfPopup == null) {
			bookshelfPopup = new BookUpdateDialog(getActivity());
		}
		return bookshelfPopup;
	}

	// 初始化书架顶部控件
	@Override
	protected void initTopBar() {
		searchTopView = (SearchTopView) rootView.findViewById(R.id.search_top);
		titler = (StateChangeTitler) this.rootView.findViewById(R.id.titler);

		// Scroll distance over which the titler changes state: sign layout height minus title bar
		// height minus status bar height, e.g. 200 − 48 − 24 = 128 px, used as the end of the
		// range starting at 0 in Y-position mode.
		int transitionHeight = ReaderApplication.getApplicationImp().getResources()
				.getDimensionPixelOffset(R.dimen.sign_layout_height) - ReaderApplication
				.getApplicationImp().getResources()
				.getDimensionPixelOffset(R.dimen.bookstore_titlerbar_height) - CoreConfig.statusBarHeight;
		TitlerControlModel model = new TitlerControlModel(
				TitlerControlModel.POSITION_Y_MODE, 0, transitionHeight);
		titler.setConTrollerModel(model);
		// The left header button is hidden on the bookshelf.
		TextView left = (TextView) rootView.findViewById(R.id.profile_header_left_button);
		left.setVisibility(View.GONE);
		readTimeView = (TextView) rootView.findViewById(R.id.title_read_time);
		readTimeUnitView = (TextView) rootView.findViewById(R.id.title_unit);
		readTimeIcon = (ImageView) rootView.findViewById(R.id.iv_read_time);
		// The right-most image button opens the controller's more menu.
		ImageView right2 = (ImageView) rootView.findViewById(R.id.profile_header_right_image);
		right2.setImageResource(R.drawable.public_more);
		right2.setVisibility(View.VISIBLE);
		right2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shelfController.showMoreMenu();
			}
		});
		// The second right button logs an event and opens search through the controller.
		ImageView right1 = (ImageView) rootView.findViewById(R.id.profile_header_right_collect);
		right1.setImageResource(R.drawable.search_tip_icon);
		right1.setVisibility(View.VISIBLE);
		right1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventMonitor.onEvent("event_XA026", null);
				shelfController.openSearch();
			}
		});
		initEditModeHeader();
	}

	/**
	 * 初始化编辑模式头部
	 */
	public void initEditModeHeader() {
		topStatusLayout = (LinearLayout) rootView.findViewById(R.id.top_status_layout);
		ImageView selectCancel = (ImageView) topStatusLayout.findViewById(R.id.select_cancel);
		selectCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(!(getActivity() instanceof  MainActivity))
					return;
				// Acts only while editState is 1. exitEditMode may leave editState unchanged, in
				// which case the ad, pull-to-refresh and float view are not restored, though the
				// selection header is still hidden.
				if (((MainActivity)getActivity()).editState == 1) {
					((MainActivity)getActivity()).exitEditMode();
					if (((MainActivity)getActivity()).editState == 0) {
						restoreHeaderAfterEdit();
						showFloatView();
					}
					topStatusLayout.setVisibility(View.GONE);
					// Leaving edit mode hides both the selection header and the search bar, and
					// brings back the titler.
					searchTopView.setVisibility(View.GONE);
					if (titler != null) {
						titler.setVisibility(View.VISIBLE);
					}
				}

			}
		});
		
		selectedCountView = (TextView) topStatusLayout.findViewById(R.id.select_num);
	}

	@Override
	public void initNewUserGuide() {
		super.initNewUserGuide();
		ImageView pic = (ImageView) ViewHolderUtil.findCachedView(guideView, R.id.img_icon);
		if(pic != null){
			pic.setImageResource(R.drawable.bookshelf_new_user_guide_history_icon);
		}
		TextView title = (TextView) ViewHolderUtil.findCachedView(guideView, R.id.tv_title);
		if(title != null){
			title.setText(R.string.guide_bookshelf_check_history_text1);
		}
		TextView desc = (TextView) ViewHolderUtil.findCachedView(guideView, R.id.tv_content);
		if(desc != null){
			desc.setText(R.string.guide_bookshelf_check_history_text2);
		}
		TextView checkMore = (TextView) ViewHolderUtil.findCachedView(guideView, R.id.btn_more);
		checkMore.setText(R.string.guide_bookshelf_check_history_button);
		// The button opens the history route, hides the guide view after a 500 ms delay and marks
		// the guide as no longer showing.
		checkMore.setOnClickListener(view4 -> {
			ARouter.getInstance().build("/profile/history")
					.withTransition(R.anim.slide_in_right, R.anim.slide_out_left)
					.navigation(getActivity());
			if (guideView != null) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						guideView.setVisibility(View.GONE);
					}
					
				}, 500);
			}
			guideShowing = false;
			updateGuideState(false);
			EventMonitor.onEvent("event_XA007",null);
		});
		// Clears the shelf-guide flag in ChannelHelper as soon as the guide is set up, before the
		// user has interacted with it.
		ChannelHelper.setShowShelfGuide(false);
		updateGuideState(true);
		// The wrapping container is built only once, and only when a host context is available.
		if(guideContainer == null && hostContext != null){	
			guideContainer = new LinearLayout(hostContext);
			guideContainer.addView(guideView, layoutParams);
		}
		EventMonitor.onEvent("event_XA006",null);
	}

	// 获取广告成功，刷新
	@Override
	public boolean handleMessage(Message msg) {
		// Message codes 500000 and 500001 share one branch that redraws the ad slot; 8012 is
		// consumed with no action; every other code goes to the base class.
		switch (msg.what) {
		case 500000: // 获取广告数据成功
		case 500001: {
			Log.d("bookshelfAdv", "MESSAGE_PAGE_DATA_NET_LOAD_SUCESS 获取数据成功");
			try {
				List<BaseDataItem> list = advDataProvider.getDataItems();
				// Only the first data item is shown. An existing first child of advContainer is
				// reused as its view, so repeated loads do not stack views; an empty or null list
				// clears the container.
				if (list != null && list.size() > 0) {
					ItemViewHolder holder = null;
					BaseDataItem item = list.get(0);
					if (advContainer.getChildCount() > 0) {
						holder = new ItemViewHolder(advContainer
								.getChildAt(0));
						item.attachView(holder);
					} else {
						holder = new ItemViewHolder(getActivity().getLayoutInflater().inflate(
								R.layout.layout_bookshelf_adv, null));
						item.attachView(holder);
						advContainer.addView(holder.itemView, layoutParams);
					}
					advView = holder.itemView;
				} else {
					advContainer.removeAllViews();
				}
			} catch (Exception e) {
				ThrowableExtension.printStackTrace(e);
			}
		}
		return false;
		case 8012:
			return true;
		default: {
			return super.handleMessage(msg);
		}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		ExposureMonitor.onPageResume(getExposurePage(), getExposureKey());
		if (advContainer != null && advContainer.getChildCount() > 0) {
			if (advDataProvider != null) {
				advDataProvider.startAutoScroll();
			}
		}
	}

	@Override
	public void onPause() {
		if (topbarPopupMenu != null && topbarPopupMenu.isShowing()) {
			topbarPopupMenu.dismiss();
		}
		super.onPause();
		if (advContainer != null && advContainer.getChildCount() > 0) {
			if (advDataProvider != null) {
				advDataProvider.stopAutoScroll();
			}
		}
	}

	@Override
	public void onDestroy() {
		Log.i("AutoScrollTextView", "BookShelfFragment -> onDestroy -> mBookShelfTextAd.destroyHandler");
		super.onDestroy();
	}

	@Override
	public void refreshAdv() {
		loadAdv();
	}

	@Override
	public void onAdvEmpty() {
	}

	@Override
	public void onAdvLoaded(AdvItem item) {
	}

	//编辑状态
	@Override
	public void updateEditState() {
		((MainActivity) getActivity()).getBottomTabView().setVisibility(View.GONE);
		ArrayList<Mark> sels= shelfController.getSelectedMarks();
		((MainActivity) getActivity()).enterEditMode();
		if(!isActive()){
			return;
		}
		if (getActivity() instanceof MainActivity) {
			// The header shows "N selected" when the list has marks, and the unselected text when
			// it is null or empty.
			if(sels != null && sels.size()>0){
				showSelectedCount(sels.size());
			}else{
				showUnselected();
			}
		}
		// In the cofree channel, the ad, pull-to-refresh and float view are also hidden while
		// editState is 1.
		if(BrandChecker.isCofreeChannel() && ((MainActivity) getActivity()).editState == 1){
			hideHeaderForEdit();
			hideFloatView();
		}
		
		// With nothing selected, all five single- and multi-selection actions are disabled.
		if(sels == null||sels.size()==0){
			menuItems.get( R.id.bookshelf_tool_top).setEnabled(false);
			menuItems.get( R.id.bookshelf_tool_cancel_top).setEnabled(false);
			menuItems.get( R.id.bookshelf_tool_group).setEnabled(false);
			menuItems.get( R.id.bookshelf_tool_delete).setEnabled(false);
			menuItems.get( R.id.bookshelf_tool_more).setEnabled(false);
			
		}else{
			// With several marks selected, pin and unpin are disabled and more is disabled;
			// grouping is hidden in the cofree channel and enabled elsewhere; delete is enabled.
			if(sels.size()>1){
				
				menuItems.get( R.id.bookshelf_tool_top).setEnabled(false);
				menuItems.get( R.id.bookshelf_tool_cancel_top).setEnabled(false);
				
				if(BrandChecker.isCofreeChannel()){
					menuItems.get(R.id.bookshelf_tool_group).setVisible(false);
				}else {
					menuItems.get( R.id.bookshelf_tool_group).setEnabled(true);
				}
				
				menuItems.get( R.id.bookshelf_tool_delete).setEnabled(true);
				Iterator<Mark> iterator = sels.iterator();
				while (iterator.hasNext() && iterator.next().getBookId() > 0L) {
				}
				menuItems.get( R.id.bookshelf_tool_more).setEnabled(false);
				
			}else if(sels.size()==1){
				// With exactly one mark selected, only one of pin and unpin is visible: a top time
				// of 0 or less shows pin, and a positive one shows unpin. Both are enabled, since
				// only the visible one can be tapped.
				if(sels.get(0).getTopTime()<=0){
					menuItems.get( R.id.bookshelf_tool_cancel_top).setVisible(false);
					menuItems.get( R.id.bookshelf_tool_top).setVisible(true);
				}else{
					menuItems.get( R.id.bookshelf_tool_top).setVisible(false);
					menuItems.get( R.id.bookshelf_tool_cancel_top).setVisible(true);
				}
				menuItems.get( R.id.bookshelf_tool_top).setEnabled(true);
				menuItems.get( R.id.bookshelf_tool_cancel_top).setEnabled(true);
				// More is enabled only for an online book, the only kind the share and private
				// actions in the more dialog apply to.
				if(sels.get(0).isOnlineBook()){
					menuItems.get( R.id.bookshelf_tool_more).setEnabled(true);
				}else{
					menuItems.get( R.id.bookshelf_tool_more).setEnabled(false);
				}
				if(BrandChecker.isCofreeChannel()){
					menuItems.get(R.id.bookshelf_tool_group).setVisible(false);
				}else {
					menuItems.get( R.id.bookshelf_tool_group).setEnabled(true);
				}
				
				menuItems.get( R.id.bookshelf_tool_delete).setEnabled(true);
			}
		}

		// Select-all and cancel-all swap visibility when every adapter item is selected, e.g. 5 of
		// 5 shows cancel-all, while 4 of 5 or a null list shows select-all; an empty shelf with an
		// empty list counts as all selected.
		if(sels!=null&&sels.size()==shelfAdapter.getCount()){
			menuItems.get( R.id.bookshelf_tool_selecte_all).setVisible(false);
			menuItems.get( R.id.bookshelf_tool_cancel_all).setVisible(true);
		}else{
			menuItems.get( R.id.bookshelf_tool_cancel_all).setVisible(false);
			menuItems.get( R.id.bookshelf_tool_selecte_all).setVisible(true);
		}
		

		// Any open top-bar popup is closed so it does not overlap the edit toolbar.
		if (topbarPopupMenu != null && topbarPopupMenu.isShowing()) {
			topbarPopupMenu.dismiss();
		}
		((BranchBaseActivity) getActivity()).getReaderActionBar().setMenuItems(menuItems, menuItemIds);
	}

	/**
	 * Hides the float view only when it exists and is not already gone.
	 */
	public void hideFloatView(){
		if(floatViewHolder != null && floatViewHolder.getFloatView() != null
				&&  floatViewHolder.getFloatView().getVisibility() != View.GONE)
			floatViewHolder.getFloatView().setVisibility(View.GONE);
	}
	public void showFloatView(){
		if(floatViewHolder != null && floatViewHolder.getFloatView() != null)
			floatViewHolder.getFloatView().setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the ad, disables pull-to-refresh and hides the guide only if it is currently showing,
	 * for the length of edit mode.
	 */
	public void hideHeaderForEdit(){
		if (advView != null) {
			advView.setVisibility(View.GONE);
		}
		if(pullToRefreshView != null){
			pullToRefreshView.setPullToRefreshEnabled(false);
		}

		if (guideView != null && guideShowing) {
			guideView.setVisibility(View.GONE);
		}
	}

	/**
	 * Mirrors hideHeaderForEdit; guideShowing keeps a dismissed guide from reappearing.
	 */
	public void restoreHeaderAfterEdit(){
		if (advView != null) {
			advView.setVisibility(View.VISIBLE);
		}
		if(pullToRefreshView != null){
			pullToRefreshView.setPullToRefreshEnabled(true);
		}

		if (guideView != null && guideShowing) {
			guideView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu arg0, View arg1,
			ContextMenu.ContextMenuInfo arg2) {
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_bookshelf_bottom, menu);
		menuItems.clear();
		int size = menu.size();
		menuItemIds = new int[size];
		for (int i = 0; i < size; i++) {
			MenuItem tmp = menu.getItem(i);
			menuItems.put(tmp.getItemId(), tmp);
			menuItemIds[i] = tmp.getItemId();
		}
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		if (getActivity() instanceof MainActivity && ((MainActivity) getActivity()).editState == 1) {
			menu.setGroupVisible(R.id.bookshelf_tools, true);
			updateEditState();
			((BranchBaseActivity) getActivity()).getReaderActionBar().setMenuProvider(action -> {
				switch (action.getItemId()) {
					// Select-all checks every adapter mark and replaces the controller's selected
					// list with all of them, then redraws and recomputes item states.
					case R.id.bookshelf_tool_selecte_all: //全选
						for (Mark mark : shelfAdapter.getMarks()) {
							mark.setChecked(true);
						}
						if (shelfController.getSelectedMarks() != null) {
							shelfController.getSelectedMarks().clear();
							shelfController.getSelectedMarks().addAll(shelfAdapter.getMarks());
						}
						shelfAdapter.notifyDataSetChanged();
						updateEditState();
						break;
					// Cancel-all unchecks every mark and empties the selected list, if there is
					// one.
					case R.id.bookshelf_tool_cancel_all://取消全选
						for (Mark mark : shelfAdapter.getMarks()) {
							mark.setChecked(false);
						}
						if (shelfController.getSelectedMarks() != null) {
							shelfController.getSelectedMarks().clear();
						}
						shelfAdapter.notifyDataSetChanged();
						updateEditState();
						break;
					case R.id.bookshelf_tool_group:
						// In the cofree channel the tapped group item is disabled before grouping.
						if (BrandChecker.isCofreeChannel()) {
							action.setEnabled(false);
						}
						shelfController.groupSelectedMarks();
						EventMonitor.onEvent("event_XA029", null);
						break;
					case R.id.bookshelf_tool_delete:
						// The dialog is shown only while attached to an activity, since
						// createDialog needs one.
						if (getActivity() != null && !isDetached()) {
							createDialog(deleteDialogId).show();
						}
						EventMonitor.onEvent("event_XA028", null);
						break;
					case R.id.bookshelf_tool_more:
						// In the cofree channel, more shares the first selected mark directly,
						// without any dialog.
						if (BrandChecker.isCofreeChannel()) {
							EventMonitor.onEvent("event_XA031", null);
							ArrayList<Mark> marks = shelfController.getSelectedMarks();
							shelfController.setOperateMark(marks.get(0));
							shelfController.shareMark();
							break;
						}
						// Otherwise the first use shows the one-time tip and clears its flag;
						// later uses open the more dialog.
						if (ChannelHelper.ReaderSettings.needShowMoreTip(getActivity())) {
							showMoreActionTip();
							ChannelHelper.ReaderSettings.setNeedShowMoreTip(getActivity(), false);
						} else {
							if (getActivity() != null && !isDetached()) {
								createDialog(moreDialogId).show();
							}
						}
						break;
					case R.id.bookshelf_tool_top:
						// Pinning is refused when getTopCount(1) is above 2: with 2 pinned, a
						// third is allowed, while at 3 a toast reports the limit. The pin event is
						// logged either way.
						int topCount = MarkDbHandler.getInstance().getTopCount(1);
						if (topCount > 2) {
							showToast(ResourceUtil.getString(R.string.top_at_most));
						} else {
							Mark mark = shelfController.getSelectedMarks().get(0);
							shelfController.setOperateMark(mark);
							shelfController.topMark();
							showToast(ResourceUtil.getString(R.string.top_already));
							shelfAdapter.notifyDataSetChanged();
							updateEditState();
						}
						EventMonitor.onEvent("event_XA030", null);
						break;
					// Unpins the single selected mark, then redraws and recomputes the items, so
					// the pin item returns.
					case R.id.bookshelf_tool_cancel_top: {
						Mark mark = shelfController.getSelectedMarks().get(0);
						shelfController.setOperateMark(mark);
						shelfController.cancelTopMark();
						showToast(ResourceUtil.getString(R.string.already_cancel_top));
						shelfAdapter.notifyDataSetChanged();
						updateEditState();
						break;
					}
					default:
						break;
				}
				// Returns false for every action, after any handling above.
				return false;
			});
		} else {
			((BranchBaseActivity) getActivity()).getReaderActionBar().hide();
			menu.setGroupVisible(R.id.bookshelf_tools, false);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.bookshelf_tool_selecte_all: //全选
				for (Mark mark : shelfAdapter.getMarks()) {
					mark.setChecked(true);
				}
				if(shelfController.getSelectedMarks() != null){
					shelfController.getSelectedMarks().clear();
					shelfController.getSelectedMarks().addAll(shelfAdapter.getMarks());
				}
				shelfAdapter.notifyDataSetChanged();
				updateEditState();
				break;
			case R.id.bookshelf_tool_cancel_all://取消全选
				for(Mark mark:shelfAdapter.getMarks()){
					mark.setChecked(false);
				}
				if(shelfController.getSelectedMarks() != null){
					shelfController.getSelectedMarks().clear();
				}
				shelfAdapter.notifyDataSetChanged();
				updateEditState();
				break;
			case R.id.bookshelf_tool_group:
				shelfController.groupSelectedMarks();
				EventMonitor.onEvent("event_XA029",null);
				break;
			case R.id.bookshelf_tool_delete:
				if(getActivity() != null && !isDetached()){
					createDialog(deleteDialogId).show();
				}
				EventMonitor.onEvent("event_XA028",null);
				break;
			case R.id.bookshelf_tool_more:
				if (BrandChecker.isCofreeChannel()) {
					EventMonitor.onEvent("event_XA031", null);
					ArrayList<Mark> marks = shelfController.getSelectedMarks();
					shelfController.setOperateMark(marks.get(0));
					shelfController.shareMark();
					if (getActivity() instanceof MainActivity) {
						if (((MainActivity) getActivity()).editState == 1) {
							((MainActivity) getActivity()).exitEditMode();
							if (((MainActivity) getActivity()).editState == 0) {
								restoreHeaderAfterEdit();
								showFloatView();
							}
							topStatusLayout.setVisibility(View.GONE);
							searchTopView.setVisibility(View.GONE);
							if (titler != null) {
								titler.setVisibility(View.VISIBLE);
							}
						}
					}
					break;
				}
				if(ChannelHelper.ReaderSettings.needShowMoreTip(getActivity())){
					showMoreActionTip();
					ChannelHelper.ReaderSettings.setNeedShowMoreTip(getActivity(), false);
				}else{
					if(getActivity() != null && !isDetached()){
						createDialog(moreDialogId).show();
					}					
				}			
				break;
			case R.id.bookshelf_tool_top:
				int topCount = MarkDbHandler.getInstance().getTopCount(1);
				if (topCount > 2) {
					showToast(ResourceUtil.getString(R.string.top_at_most));
				} else {
					Mark mark = shelfController.getSelectedMarks().get(0);
					shelfController.setOperateMark(mark);
					shelfController.topMark();
					showToast(ResourceUtil.getString(R.string.top_already));
					shelfAdapter.notifyDataSetChanged();
					updateEditState();
				}
				EventMonitor.onEvent("event_XA030", null);
				break;
			case R.id.bookshelf_tool_cancel_top:
				Mark mark = shelfController.getSelectedMarks().get(0);
				shelfController.setOperateMark(mark);
				shelfController.cancelTopMark();
				showToast(ResourceUtil.getString(R.string.already_cancel_top));
				shelfAdapter.notifyDataSetChanged();
				updateEditState();
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			if (getActivity() instanceof MainActivity && ((MainActivity) getActivity()).editState == 1) {
				((MainActivity) getActivity()).exitEditMode();
				if (((MainActivity) getActivity()).editState == 0) {
					restoreHeaderAfterEdit();
					showFloatView();
					topStatusLayout.setVisibility(View.GONE);
					searchTopView.setVisibility(View.GONE);
					if (titler != null) {
						titler.setVisibility(View.VISIBLE);
					}
				}

				result = true;
			} else if (isActive() && getTopbarPopupMenu().isShowing()) {
				getTopbarPopupMenu().dismiss();
				result = true;
			}
			break;
		}
		default: {
			result = super.onKeyDown(keyCode, event);
		}
		}
		return result;
	}

	@Override
	public void showBookTip(String name, String tips) {
		BookTipDialog tipDialog = new BookTipDialog(getActivity());
		tipDialog.setTip(name, tips);
		if (shelfController.getSelectedMarks().get(0).getType() == 4) {
			tipDialog.setEncrypted(true);
		} else {
			tipDialog.setEncrypted(false);
		}
		tipDialog.show();
	}

	/**
	 * Builds the dialog for the given type, stores it in the dialog field and returns it. It
	 * returns null when there is no activity, and for an unknown type it returns whatever the
	 * field already held.
	 */
	protected AlertDialogInterface createDialog(final int dialogType) {
		if ((ReaderBaseActivity) getActivity() == null)
			return null;
		switch (dialogType) {
		case moreDialogId: {// 更多
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			View layout = inflater.inflate(R.layout.bookshelf_action_more_dialog,
					null);	
			final TextView private_title = (TextView) layout.findViewById(R.id.second_line_title);
			final ArrayList<Mark> selected = shelfController.getSelectedMarks();
			
			// Private mode is offered as "open" when at least one selected mark is an online book
			// not yet private, e.g. one private and one public online book gives open; otherwise
			// it is offered as "close".
			privateOpen = false;
			for(Mark mark:selected){
				if(!mark.isPrivate() && mark.isOnlineBook()){
					privateOpen = true;
					break;
				}
			}
			if(privateOpen){
				private_title.setText(R.string.bookshelf_private_open_action);
			}else{
				private_title.setText(R.string.bookshelf_private_close_action);
			}
			private_title.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					EventMonitor.onEvent("event_XA032", null);
					// privateOpen is reset to false later in this click handler, so its value is
					// copied here for the login callback, which runs after that reset.
					final boolean open = privateOpen;
					shelfController.setPrivateModeListener(privateModeListener);
					if(!LoginManager.isLogin()){
						// The account id is read before login so the callback can tell whether the
						// same account logged back in.
						final String userIdBefor = ChannelHelper.ReaderSettings.getLoginUin(getAppContext());
						if (getActivity() != null) {
							((ReaderBaseActivity)getActivity()).setLoginNextTask(new LoginStatusListener() {

								@Override
								public void onStatusChanged(int code) {
									switch (code) {
									// Code 1 is handled as login success; other codes do nothing.
									case 1:
										//登陆成功
										if(!open){
											handler.post(() -> shelfController.setPrivateMode(1));
										}else{
											String userIdAfter = ChannelHelper.ReaderSettings.getLoginUin(getAppContext());
											//账号相同才执行该操作
											if(userIdBefor != null && userIdBefor.equals(userIdAfter)){
												if(ChannelHelper.ReaderSettings.isFirstPrivateOpen(getAppContext(), userIdAfter)){
													ChannelHelper.ReaderSettings.setFirstPrivateOpen(getAppContext(), userIdAfter, false);
													createPrivateOpenDialog().show();
												}else{
													handler.post(() -> shelfController.setPrivateMode(0));
												}
											}
										}
										break;
									default:
										break;
									}
								}
								
							});
							((ReaderBaseActivity)getActivity()).startLogin();
						}
					}else{
						//已登陆
						if(privateOpen){
							// When already logged in: the first open for this account shows the
							// explanatory dialog and clears its flag, later opens post
							// setPrivateMode(0), and the close action posts setPrivateMode(1).
							final String userId = ChannelHelper.ReaderSettings.getLoginUin(getAppContext());
							if(ChannelHelper.ReaderSettings.isFirstPrivateOpen(getAppContext(), userId)){
								ChannelHelper.ReaderSettings.setFirstPrivateOpen(getAppContext(), userId, false);
								createPrivateOpenDialog().show();
							}else{
								handler.post(() -> shelfController.setPrivateMode(0));
							}
						}else{
							handler.post(() -> shelfController.setPrivateMode(1));
						}
					}
					// Closes the dialog, clears the flag and then leaves edit mode, restoring the
					// header only if editState actually returns to 0.
					dialog.cancel();
					privateOpen = false;

					if(!(getActivity() instanceof  MainActivity))
						return;
					if (((MainActivity)getActivity()).editState == 1) {
						((MainActivity)getActivity()).exitEditMode();
						if (((MainActivity)getActivity()).editState == 0) {
							restoreHeaderAfterEdit();
							showFloatView();
							topStatusLayout.setVisibility(View.GONE);
							searchTopView.setVisibility(View.GONE);
							if (titler != null) {
								titler.setVisibility(View.VISIBLE);
							}
						}
					}
				
				}
			});
			final TextView title_tv_bidallbidBA = (TextView) layout.findViewById(R.id.first_line_title);
			title_tv_bidallbidBA.setText(R.string.bookshelf_share_action);
			// Share works on a single book only, so with more than one selected its row is greyed
			// and disabled.
			if(selected.size()>1){
				title_tv_bidallbidBA.setTextColor(getResources().getColor(R.color.color_C105));
				title_tv_bidallbidBA.setEnabled(false);
			}else{
				title_tv_bidallbidBA.setTextColor(getResources().getColor(R.color.color_C106));
				title_tv_bidallbidBA.setEnabled(true);
			}
			title_tv_bidallbidBA.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					EventMonitor.onEvent("event_XA031", null);
					// Shares the first selected mark, closes the dialog and leaves edit mode.
					shelfController.setOperateMark(selected.get(0));
					shelfController.shareMark();
					dialog.cancel();
					if(!(getActivity() instanceof  MainActivity))
						return;
					if (((MainActivity)getActivity()).editState == 1) {
						((MainActivity)getActivity()).exitEditMode();
						if (((MainActivity)getActivity()).editState == 0) {
							restoreHeaderAfterEdit();
							showFloatView();
							topStatusLayout.setVisibility(View.GONE);
							searchTopView.setVisibility(View.GONE);
							if (titler != null) {
								titler.setVisibility(View.VISIBLE);
							}
						}
					}
				}
			});
			// The inflated layout is attached with zero padding, so it fills the dialog body.
			dialog = new AlertDialogWrapper.Builder(getActivity()).create();

			dialog.setCustomViewPadding(layout,0 ,0 ,0 , 0);
			break;
		}
		// The confirm button posts setPrivateMode(0) to the handler; cancel and back-out do
		// nothing.
		case privateTipDialogId: {// 开启加密模式提示

			LayoutInflater inflater = LayoutInflater.from(getActivity());
			View layout = inflater.inflate(
					R.layout.bookshelf_private_tip_dialog,
					null);
			((TextView)layout.findViewById(R.id.private_title)).setText(R.string.bookshelf_private_open_action);
			((TextView)layout.findViewById(R.id.private_tip)).setText(R.string.bookshelf_private_tip);
			dialog = new AlertDialogWrapper.Builder(
					getActivity())
					.setNegativeButton(getString(R.string.button_catgory_commit),
							new DialogInterface.OnClickListener() {

								public void onClick(
										DialogInterface dialog,
										int whichButton) {
									handler.post(() -> shelfController.setPrivateMode(0));
								}
							})
					.setNeutralButton(R.string.alert_dialog_cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int whichButton) {
								}
							})
					.setOnCancelListener(
							new DialogInterface.OnCancelListener() {
								public void onCancel(
										DialogInterface dialog) {
								}
							}).create();

			dialog.setCustomViewPadding(layout,0 ,0 ,0 , 0);
			break;
		}
		case deleteDialogId: {// 删除提示对话框

			LayoutInflater inflater = LayoutInflater.from(getActivity());
			View layout = inflater.inflate(
					R.layout.delete_file_bookshelf,
					null);
			// The checkbox starts unchecked each time, and its state at confirm time is passed as
			// deleteMarks' second argument.
			final CheckBox checkView = (CheckBox) layout.findViewById(R.id.confirm_check);
			checkView.setChecked(false);
			final ArrayList<Mark> delMarks= shelfController.getSelectedMarks();
			
			// One mark uses the single-item text; more use the plural text formatted with the
			// count, e.g. 3.
			String message = (delMarks.size() == 1) ? getString(R.string.bookstand_dialog_delete_one) : String.format(getString(R.string.bookstand_dialog_delete_mutlt), Integer.valueOf(delMarks.size()));
			dialog = new AlertDialogWrapper.Builder(getActivity())
							.setIconRes(R.drawable.alert_dialog_icon)
							.setCustomView(layout)
							.setMessage(message)
							.setNegativeButton(ResourceUtil.getString(R.string.common_delete),
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,int whichButton) {
													shelfController.deleteMarks(delMarks,checkView.isChecked());
													// The count is read before the selected list is
													// cleared, because delMarks came from
													// getSelectedMarks and may be that same list.
													int delMarkSize = delMarks.size();
													shelfController.getSelectedMarks().clear();
													updateEditState();
													// The shelf counts as emptied when the adapter's
													// mark count equals the number deleted, e.g. 4 on
													// the shelf and 4 deleted; then edit mode is left
													// and onAllMarksDeleted runs.
													if(shelfAdapter != null && shelfAdapter.getMarks().size() == delMarkSize){
														Log.d("delbook", "删除全部书籍");
														if (getActivity() instanceof MainActivity) {
															if (((MainActivity) getActivity()).editState == 1) {
																((MainActivity) getActivity()).exitEditMode();
																if (((MainActivity) getActivity()).editState == 0) {
																	restoreHeaderAfterEdit();
																	showFloatView();
																	topStatusLayout.setVisibility(View.GONE);
																	searchTopView.setVisibility(View.GONE);
																	if (titler != null) {
																		titler.setVisibility(View.VISIBLE);
																	}
																}
															}
														}
														onAllMarksDeleted();
													}
												}
											})
							.setNeutralButton(R.string.alert_dialog_cancel,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int whichButton) {
										}
									}).create();
			break;
		}
		case importDialogId:{
			// Item 0 imports online, logging in first and running the import from the login
			// callback on code 1; item 1 logs an event and starts local import with request code
			// 10001.
			dialog = new AlertDialogWrapper.Builder(getActivity())
					.setItems(new String[] {ResourceUtil.getString(R.string.bookshelf_footer_online_text), ResourceUtil.getString(R.string.bookshelf_footer_local_text)},
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									switch (which) {
										case 0:
											if(!LoginManager.isLogin()){
												((ReaderBaseActivity) getActivity()).mLoginNextTask = new LoginStatusListener() {
													@Override
													public void onStatusChanged(int code) {
														switch (code) {
															case 1:
																JumpUtils.goOnlineImport(getActivity(), -1);
																break;
															default:
																break;
														}
													}
												};
												login();
											}else {
												JumpUtils.goOnlineImport(getActivity(), -1);
											}
											// Cancels through getDialog, which returns the dialog
											// field, not the dialog passed to this listener.
											getDialog().cancel();
											break;
										case 1:
											EventMonitor.onEvent("event_XA024",null);
											JumpUtils.goLocalImport(getActivity(), 10001);
											getDialog().cancel();
											break;
										default:
											break;
									}
									
								}
							})
					.create();
			break;
		}
		default:
			break;
		}
		return dialog;
	}
	

	@Override
	public void showBookshelfPopup() {
		if (bookshelfPopup != null && bookshelfPopup.isShowing()) {
			bookshelfPopup.dismiss();
		} else {
			getBookshelfPopup().show();
			getBookshelfPopup().setCancelable(true);
			getBookshelfPopup().setCanceledOnTouchOutside(true);
		}
	}

	@Override
	public void showTopbarMenu() {
		getTopbarPopupMenu().show();
	}

	@Override
	public void showImportDialog() {
		if(getActivity() != null && !isDetached()){
			createDialog(importDialogId).show();
		}
	}

	@Override
	public Dialog getOptionsMenuDialog() {
		return null;
	}

	@Override
	protected Dialog createOptionsMenuDialog() {
		return null;
	}

	@Override
	protected void showNetworkTip(boolean isnetErrorViewShow) {
		if (netErrorTipView == null) {
			return;
		}
		Log.d("bookshelfadv", "showNetworkTip=" + isnetErrorViewShow);
		if (isnetErrorViewShow) {
			netErrorTipView.setVisibility(View.VISIBLE);
			advRequested = false;
		} else {
			//隐藏错误页的时候去把广告页加进去
			if(advView == null && !advRequested) {
				loadAdv();
			}
			if(handler !=null) {
				handler.sendEmptyMessage(300020);
			}
			netErrorTipView.setVisibility(View.GONE);
		}
	}

	@Override
	public void showGroupDialog(ArrayList<Mark> marks) {
		if(marks==null)
			return;
		createGroupDialog(marks).show();
	}

	protected AlertDialogInterface createGroupDialog(final ArrayList<Mark> marks) {
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(
				dm);
		// Visible groups give two parallel lists, names for display and ids for matching.
		final ArrayList<MetroItem> groups = categoryProvider.getVisibleMetroItems();
		final ArrayList<String> groupNames = new ArrayList<String>();
		final ArrayList<Integer> groupIds = new ArrayList<Integer>();
		for (MetroItem metroitem : groups) {
			groupNames.add(metroitem.getName());
			groupIds.add(metroitem.getId());

		}
		// Preselects the shared category of the marks, if any, e.g. ids [3, 7, 9] with every mark
		// in 7 gives index 1; a result of -1 means nothing is preselected.
		int id = CommonUtility.getSameCategoryId(marks);
		int idIndex = -1;
		if (id != -1) {
			for (int i = 0; i < groupIds.size(); i++) {
				// id is an int, so the Integer from the list is unboxed and the two are compared
				// by value.
				if (groupIds.get(i) == id) {
					idIndex = i;
					break;
				}
			}
		}
		return new AlertDialogWrapper.Builder(getActivity())
					.setMessage(CategoryManager.BOOKLIST_PACKET_TO)
					.setSingleChoiceItems(groupNames.toArray(new String[groupNames.size()]),
									idIndex,new DialogInterface.OnClickListener() {
												// Moves every mark to the chosen group in the
												// database, and updates a mark's category in memory
												// only when its database update succeeds; it then
												// closes the chooser and leaves edit mode.
												public void onClick(DialogInterface dialog,int which) {
													if (marks != null
															&& marks.size() > 0) {
														Mark mark = null;
														for (int size = 0; size < marks
																.size(); size++) {
															if (marks.get(size) instanceof Mark)
																mark = marks
																		.get(size);
															if (mark != null) {
																if (MarkDbHandler
																		.getInstance()
																		.updateCategory(mark.getMarkId(),
																				groups.get(
																						which).getId())) {
																	mark.setCategoryId(groups
																			.get(
																					which)
																			.getId());
																}
															}
														}
													}
													dialog.dismiss();
													if(!(getActivity() instanceof  MainActivity))
														return;
													if(((MainActivity)getActivity()).editState == 1){
														((MainActivity)getActivity()).exitEditMode();
														if (((MainActivity)getActivity()).editState == 0) {
															restoreHeaderAfterEdit();
															showFloatView();
															topStatusLayout.setVisibility(View.GONE);
															searchTopView.setVisibility(View.GONE);
															if (titler != null) {
																titler.setVisibility(View.VISIBLE);
															}
														}
													}
												}
											})
						.setNeutralButton(R.string.cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
										
									}
								}).create();
	}
	
	@Override
	protected void initNetErrorView() {
		super.initNetErrorView();
		if (netErrorTipView == null) {
			if (rootView == null || hostContext == null) {
				return;
			}
			netErrorTipView = new NetErrorTipView(hostContext);
			if (contentContainer != null) {
				
				contentContainer.addView(netErrorTipView, layoutParams);
			}
			try {
				if(isActive()){
					netErrorTipView.setOnRefreshListener(new NetErrorTipView.OnRefreshListener() {

						@Override
						public void onRefresh() {
							if (NetworkUtil.isNetworkAvailable()) {
								reloadData();
							}
						}

					});
				}
			} catch (Exception e) {
				ThrowableExtension.printStackTrace(e);
			}
		}
	}
	/**
	 * Replaces any showing tip with a new tip of kind 9 and registers this fragment as its guide
	 * controller.
	 */
	public void showMoreActionTip(){
		if (actionSheet != null && actionSheet.isShowing()) {
			actionSheet.dismiss();
		}
		actionSheet = TipFactory.createTip(9,
				getActivity());
		actionSheet.addController(this);
		actionSheet.show();
	}
	
	/**
	 * Formats the selected_n text with the count, e.g. 3, and shows the header; the search bar
	 * becomes INVISIBLE, keeping its space, while the titler is removed.
	 */
	public void showSelectedCount(int selectedNum){
		if (topStatusLayout != null && selectedCountView != null) {
			selectedCountView.setText(String.format(getString(R.string.selected_n), selectedNum));
			topStatusLayout.setVisibility(View.VISIBLE);
            searchTopView.setVisibility(View.INVISIBLE);
            if (titler != null) {
            	titler.setVisibility(View.GONE);
            }
		}
	}
	
	/**
	 * Same layout as showSelectedCount, but with the fixed unselected text.
	 */
	public void showUnselected(){
		if (topStatusLayout != null && selectedCountView != null) {
			topStatusLayout.setVisibility(View.VISIBLE);
			selectedCountView.setText(R.string.unselected);
            searchTopView.setVisibility(View.INVISIBLE);
            if (titler != null) {
            	titler.setVisibility(View.GONE);
            }
		}
	}

	@Override
	public void onStep(int step) {

	}

	@Override
	public GuideHighlight getHighlightRect(int step) {
		return null;
	}



	/**
	 * Set while the more dialog is built and read by its private-mode click handler.
	 */
	private boolean privateOpen = false;
	@Override
	public void showPrivateTipDialog() {
		// Shows the private-mode tip dialog only while attached to an activity.
		if (getActivity() != null && !isDetached()) {
			createDialog(privateTipDialogId).show();
		}
	}

	@Override
	public AlertDialogInterface createPrivateOpenDialog() {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View layout = inflater.inflate(
				R.layout.bookshelf_private_tip_dialog,
				null);
		((TextView)layout.findViewById(R.id.private_title)).setText(R.string.bookshelf_private_open_action);
		((TextView)layout.findViewById(R.id.private_tip)).setText(R.string.bookshelf_private_tip);
		AlertDialogInterface privateDialog = new AlertDialogWrapper.Builder(
				getActivity())
				.setNegativeButton(getString(R.string.bookshelf_private_open_btn),
						new DialogInterface.OnClickListener() {

							public void onClick(
									DialogInterface dialog,
									int whichButton) {
								handler.post(() -> shelfController.setPrivateMode(0));
							}
						})
				.setNeutralButton(R.string.alert_dialog_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int whichButton) {
							}
						})
				.setOnCancelListener(
						new DialogInterface.OnCancelListener() {
							public void onCancel(
									DialogInterface dialog) {
							}
						}).create();
		privateDialog.setCustomViewPadding(layout,0 ,0 ,0 , 0);
		return privateDialog;
	}
	
}
