/*
 * Backs a bookshelf list view with one shared list of Mark entries and turns each entry into a row
 * whose status text, subtitle, corner background, bottom margin, highlight and cover come from
 * that mark. Callers change the list through the add, replace, remove and clear methods, which
 * lock on the list. The add methods re-sort after a non-null input, and removeMark re-sorts after
 * a match. The list view reads the list through getCount and getItem, which take the same lock.
 * Each row reuses a BookshelfListItem holder kept in the view tag, and the edit flag decides both
 * the view type and checkbox visibility. Binding a row also builds a shown event for the shelf.
 */
package com.qq.reader.module.bookshelf.listitem;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dravovel.nyb.R;
import com.qq.reader.common.config.AppConfig;
import com.qq.reader.common.db.handle.DbHandler;
import com.qq.reader.common.login.LoginManager;
import com.qq.reader.common.login.model.LoginUser;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.monitor.v1.ShownEvent;
import com.qq.reader.common.utils.BrandChecker;
import com.qq.reader.common.utils.ImageLoaderHelper;
import com.qq.reader.config.ChannelHelper.ReaderSettings;
import com.qq.reader.core.imageloader.core.ImageLoader;
import com.qq.reader.core.imageloader.core.assist.FailReason;
import com.qq.reader.core.imageloader.core.listener.ImageLoadListener;
import com.qq.reader.module.bookshelf.BookshelfMarks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The flags and the cached margin below are read on every getView, so changing them affects rows
 * drawn afterwards, not rows already on screen.
 */
public class BookshelfAdapter extends BaseAdapter
{
    /**
     * Together with AppConfig.gradientEnabled, this decides whether the row at position 0 shows
     * gradientDrawable behind it; no other position ever does.
     */
    private boolean showTopGradient = false;
    
    private boolean editMode = false;
    
    /**
     * Assigned in the constructor; the synchronized methods all lock on this object, so the
     * locking only works while the same list instance stays in place.
     */
    protected volatile ArrayList<Mark> marks;
    
    private Context context;
    
    /**
     * When true, addMarks looks up the logged-in user and may restamp update times on added marks.
     */
    protected boolean loginAware = false;
    
    private Drawable gradientDrawable;
    
    /**
     * -1 means not yet captured. The first bind copies the layout's real bottom margin here before
     * any row zeroes it. This matters because the same params object is later changed in place.
     * For example, with a layout margin of 16, a recycled view whose margin was set to 0 still
     * gets 16 back when it becomes the last row.
     */
    private int contentBottomMargin = -1;
    
    public BookshelfAdapter(Context context)
    {
        this.context = context;
        // Loaded once and reused for position 0, so it is not fetched on every bind.
        gradientDrawable = this.context.getResources().getDrawable(
            R.drawable.bookshelf_gradient_bg);
        marks = new ArrayList<Mark>();
    }
    
    public void setEditMode(boolean editMode)
    {
        this.editMode = editMode;
    }
    
    public boolean isEditMode()
    {
        return editMode;
    }
    
    @Override
    public int getViewTypeCount()
    {
        // Two types let ListView keep separate recycle pools for views bound in edit mode and in
        // normal mode.
        return 2;
    }
    
    @Override
    public int getItemViewType(int position)
    {
        // Type 0 is edit mode and 1 is normal; position is ignored, so all rows share one type at
        // any moment.
        return editMode ? 0 : 1;
    }
    
    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        // getItem returns null for an out-of-range position, and then the passed view is returned
        // untouched, possibly null.
        Mark localMark = (Mark)getItem(position);
        if (localMark != null)
        {
            LoginUser user = LoginManager.getLoginUser();
            if (loginAware && user != null)
            {
                user.getUin();
            }
            
            BookshelfListItem item = null;
            if (view == null)
            {
                view = LayoutInflater.from(context).inflate(
                    R.layout.bookshelf_list_item1, null);
                item = new BookshelfListItem(view, context);
                // A new holder gets the checkbox visibility from editMode, like recycled holders.
                item.setEditMode(false);
                if (BrandChecker.isSpecialChannel())
                {
                    item.setCheckVisible(editMode);
                }
                else
                {
                    item.setCheckVisible(editMode);
                }
                view.setTag(item);
            }
            else
            {
                // The holder was stored in the tag when this view was first inflated, so no
                // findViewById lookups are repeated for it.
                item = (BookshelfListItem)(view.getTag());
                
                // 设置编辑状态
                item.setCheckVisible(editMode);
            }
            
            // The checked state is applied only in edit mode; in normal mode the checkbox is GONE,
            // so its state is left as is.
            if (getItemViewType(position) == 0)
            {
                item.setChecked(localMark.isChecked());
            }
            
            localMark.getBookType();
            String autho = localMark.getAuthor();
            item.setTitle(localMark.getBookName());
            item.setTagKey(localMark.getBookName());
            String filePath = localMark.getFilePath();
            
            // With new content and an empty author, neither setStatus nor setSubtitle runs, so
            // this row keeps whatever intro and subtitle text the recycled holder had.
            if (localMark.hasNewContent())
            {
                if (!TextUtils.isEmpty(autho))
                {
                    // 更新
                    item.setStatus(2333, localMark.getMarkTime());
                    item.setSubtitle(autho);
                }
            }
            else
            {
                // A non-null percent takes the status 3233 path; a null percent takes status 4233
                // with the fixed subtitle "未读".
                if (localMark.getPercent() != null)
                {
                    if (!TextUtils.isEmpty(filePath))
                    {
                        // The subtitle comes from the file path only when the book type is 4 or 2. In other cases
                        // setSubtitle is not called here.
                        if (localMark.getBookType() == 4)
                        {
                            item.setSubtitle(filePath);
                        }
                        else if (localMark.getBookType() == 2)
                        {
                            item.setSubtitle(filePath);
                        }
                    }
                    // 阅读
                    item.setStatus(3233, localMark.getMarkTime());
                }
                else
                {
                    // 加入
                    item.setStatus(4233, localMark.getMarkTime());
                    item.setSubtitle("未读");
                }
            }
            
            // Content text is the last chapter when the book id is positive, otherwise the progress.
            if (localMark.getBookId() > 0)
            {
                item.setContent(localMark.getLastChapterName());
            }
            else
            {
                item.setContent(localMark.getProgressText());
            }
            
            boolean isSticky = false;
            // A positive top time marks the row sticky. This picks the sticky corner drawables and the
            // highlight below.
            if (localMark.getTopTime() > 0)
            {
                isSticky = true;
            }
            item.setTitle(localMark.getBookName());
            
            // The gradient view is only touched when gradients are enabled; otherwise it keeps its
            // state from the last time this view was bound.
            ImageView bgView = (ImageView)view
                .findViewById(R.id.bookshelf_gradient_bg);
            if (AppConfig.gradientEnabled)
            {
                if (showTopGradient && position == 0)
                {
                    bgView.setBackgroundDrawable(gradientDrawable);
                    bgView.setVisibility(View.VISIBLE);
                }
                else
                {
                    bgView.setBackgroundDrawable(null);
                    bgView.setVisibility(View.GONE);
                }
            }
            
            View contentView = view.findViewById(R.id.bookshelf_content);
            View dividerView = view.findViewById(R.id.bookshelf_listview_item_divider);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)contentView
                .getLayoutParams();
            // Picks the background by row place: a lone row gets the full-corner selector,
            // position 0 the top one, the last position the bottom one, and any other row the
            // middle one, each with a sticky variant. For example, with a count of 3, positions 0,
            // 1 and 2 get top, middle and bottom. Only the bottom case hides the divider, using
            // INVISIBLE so the row keeps its height.
            if (AppConfig.cornerStyleEnabled)
            {
                if (getCount() == 1)
                {
                    if (isSticky)
                    {
                        contentView.setBackgroundResource(R.drawable.bookshelf_list_item_corners_sticky_selector);
                    }
                    else
                    {
                        contentView.setBackgroundResource(R.drawable.bookshelf_list_item_corners_press_selector);
                    }
                    dividerView.setVisibility(View.VISIBLE);
                }
                else
                {
                    if (position == 0)
                    {
                        if (isSticky)
                        {
                            contentView.setBackgroundResource(R.drawable.bookshelf_list_item_corners_sticky_top_selector);
                        }
                        else
                        {
                            contentView.setBackgroundResource(R.drawable.bookshelf_list_item_corners_top_press_selector);
                        }
                        dividerView.setVisibility(View.VISIBLE);
                    }
                    else if (position == getCount() - 1)
                    {
                        if (isSticky)
                        {
                            contentView
                                .setBackgroundResource(R.drawable.bookshelf_list_item_corners_sticky_bottom_selector);
                        }
                        else
                        {
                            contentView
                                .setBackgroundResource(R.drawable.bookshelf_list_item_corners_bottom_press_selector);
                        }
                        dividerView.setVisibility(View.INVISIBLE);
                    }
                    else
                    {
                        if (isSticky)
                        {
                            contentView.setBackgroundResource(R.drawable.bookshelf_list_item_corners_sticky_middle_selector);
                        }
                        else
                        {
                            contentView.setBackgroundResource(R.drawable.bookshelf_list_item_corners_middle_press_selector);
                        }
                        dividerView.setVisibility(View.VISIBLE);
                    }
                }
            }
            
            // Sticky rows get the top-item background colour on the whole row view; others are
            // reset to the translucent colour, so a recycled sticky row does not carry its colour
            // over.
            if (isSticky)
            {
                item.setHighlighted(true);
            }
            else
            {
                item.setHighlighted(false);
            }
            
            // Every row but the last gets a zero bottom margin, and the last row gets the layout's
            // bottom margin back. The params object is changed in place before being set back.
            if (contentBottomMargin < 0)
            {
                // Read only once, while the margin is still the inflated layout value.
                contentBottomMargin = params.bottomMargin;
            }
            if (position != getCount() - 1)
            {
                params.setMargins(params.leftMargin, params.topMargin,
                    params.rightMargin, 0);
                contentView.setLayoutParams(params);
            }
            else
            {
                params.setMargins(params.leftMargin, params.topMargin,
                    params.rightMargin, contentBottomMargin);
                contentView.setLayoutParams(params);
            }
            // 封面
            localMark.getCoverPath();
            String imageUrl = localMark.getCoverUrl();
            
            ImageLoadListener imageListener = new ImageLoadListener()
            {
                @Override
                public void onLoadingFailed(String imageUri, View view,
                        FailReason failReason)
                {
                }
            };
            // Loads the cover URL into the holder's cover view. The listener's failure callback
            // does nothing, so a failed load leaves whatever the options and view already show.
            ImageLoader
                .getInstance()
                .displayImage(
                    imageUrl,
                    item.coverView,
                    ImageLoaderHelper
                        .getLocalstoreImageOptions(), imageListener, 1);
            
            // The book id is reported only when the type is 1. Both branches report the index and mark id
            // label.
            if (localMark.getType() == 1)
            {
                // Both builders use the "shelf" event name and the "bid" data type; prepare is
                // called before build.
                new ShownEvent.ShownEventBuilder("shelf")
                    .setDataType("bid").setDataId(String.valueOf(localMark.getBookId()))
                    .addParam("label", localMark.getMarkId()).setIndex(position)
                    .prepare().build();
            }
            else
            {
                new ShownEvent.ShownEventBuilder("shelf")
                    .setDataType("bid").addParam("label", localMark.getMarkId())
                    .setIndex(position).prepare().build();
            }
        }
        return view;
    }
    
    /**
     * Takes effect on the next bind of row 0.
     */
    public void setShowTopGradient(boolean show)
    {
        this.showTopGradient = show;
    }
    
    // ////#########################Mark List 相关方法#####################################
    public ArrayList<Mark> getMarks()
    {
        // Returns the shared list itself, not a copy; changes made through it outside a
        // synchronized block on it skip the lock the other methods take.
        return marks;
    }
    
    /**
     * Replaces every entry whose mark id equals the new mark's, not just the first. Order is not
     * re-sorted, and a null mark is ignored.
     */
    public void replaceMark(Mark localMark)
    {
        synchronized (marks)
        {
            if (localMark != null)
            {
                int size = marks.size();
                String idString = localMark.getMarkId();
                for (int i = 0; i < size; i++)
                {
                    // The id of each stored mark has equals called on it, so a stored mark with a
                    // null id throws NullPointerException here.
                    if (marks.get(i).getMarkId().equals(idString))
                    {
                        marks.set(i, localMark);
                    }
                }
            }
        }
    }
    
    public void addMarks(Mark[] paramArrayOfMark)
    {
        // Holds the user's uin, despite its name. It stays null when loginAware is off or no user
        // is logged in, and that skips the per-book update-time lookup below.
        String avatarUrl = null;
        if (loginAware)
        {
            LoginUser user = LoginManager.getLoginUser();
            if (user != null)
            {
                avatarUrl = user.getUin();
            }
        }
        
        synchronized (marks)
        {
            if (paramArrayOfMark != null)
            {
                // Walks the array from last to first, so [a, b, c] is appended as c, b, a. Null
                // entries are skipped. Because the sort that follows is stable, this reversed
                // order only survives among marks that the comparators treat as equal.
                for (int i = paramArrayOfMark.length - 1; i >= 0; i--)
                {
                    if (paramArrayOfMark[i] != null)
                    {
                        if (avatarUrl != null)
                        {
                            long updateTime = ReaderSettings.getLastUpdateTime(
                                context, avatarUrl, paramArrayOfMark[i].getBookId());
                            // Any recorded update time for this user and book id restamps the update time with the
                            // current time, not with the stored value.
                            if (updateTime > 0)
                            {
                                paramArrayOfMark[i].setUpdateTime(System.currentTimeMillis());
                            }
                        }
                        marks.add(paramArrayOfMark[i]);
                    }
                }
                // Sorted while still holding the lock, so readers never see the unsorted appended
                // state.
                sortMarks();
            }
        }
    }
    
    /**
     * Appends non-null entries in list order and then sorts. A null list leaves the marks and
     * their order unchanged.
     */
    public void addMarkList(List<Mark> paramList)
    {
        synchronized (marks)
        {
            if (paramList != null)
            {
                for (Mark mark : paramList)
                {
                    if (mark != null)
                    {
                        marks.add(mark);
                    }
                }
                sortMarks();
            }
        }
    }
    
    /**
     * Takes no lock itself; the add and remove methods call it while holding the marks lock.
     */
    public void sortMarks()
    {
        Collections.sort(marks, BookshelfMarks.typeTimeComparator);
        if (DbHandler.getInstance().getActiveMark() != null)
        {
            // Collections.sort is stable, so this second pass keeps the typeTimeComparator order
            // among entries that currentFirstComparator ranks as equal. It only runs when
            // DbHandler reports an active mark.
            Collections.sort(marks, BookshelfMarks.currentFirstComparator);
        }
    }
    
    public void clearMarks()
    {
        synchronized (marks)
        {
            // Clearing an empty list is skipped; after clearing, getCount returns 0 until marks
            // are added again.
            if (marks != null && marks.size() > 0)
            {
                marks.clear();
            }
        }
    }
    
    public void removeMark(Mark mark)
    {
        synchronized (marks)
        {
            if (mark != null && marks != null && marks.size() > 0)
            {
                // Only the first mark with an equal mark id is removed. Returning right after remove
                // keeps the iterator from being advanced over a modified list.
                for (Iterator<Mark> iterator = marks.iterator(); iterator.hasNext();)
                {
                    Mark current = iterator.next();
                    if (current.getMarkId().equals(mark.getMarkId()))
                    {
                        marks.remove(current);
                        // Re-sorting after a removal keeps the same ordering rules as after an
                        // add.
                        sortMarks();
                        return;
                    }
                }
                
                
            }
        }
    }
    
    /**
     * Matches the path against the decimal text of the book id on every mark and sets all matches. This
     * runs without the marks lock.
     */
    public void setMarkSelected(String chooseFilePath, boolean selected)
    {
        if (TextUtils.isEmpty(chooseFilePath)
            || marks == null || marks.size() <= 0)
        {
            return;
        }
        for (int i = 0; i < marks.size(); i++)
        {
            // The book id is compared as decimal text, so a path of "1024" matches a mark whose
            // book id is 1024 and nothing else.
            if (chooseFilePath.equals(String.valueOf(marks.get(i).getBookId())))
            {
                marks.get(i).setChecked(selected);
            }
        }
    }
    
    /**
     * getCount goes through this, so the list view sees the size under the same lock the writers
     * use.
     */
    public int getMarkCount()
    {
        synchronized (marks)
        {
            return marks.size();
        }
    }
    
    // ////#########################ListAdapter List 相关方法#####################################
    @Override
    public int getCount()
    {
        return getMarkCount();
    }
    
    @Override
    public Object getItem(int position)
    {
        synchronized (marks)
        {
            // A negative position, or one at or past the size, gives null instead of throwing.
            if (marks != null && position < marks.size() && position >= 0)
            {
                return marks.get(position);
            }
            else
            {
                return null;
            }
        }
    }
    
    @Override
    public long getItemId(int position)
    {
        // The id is the position, so the id of a given mark changes whenever sorting or removal
        // moves it.
        return position;
    }
    
    /**
     * Read by getView and addMarks; marks added earlier are not restamped.
     */
    public void setLoginAware(boolean loginAware)
    {
        this.loginAware = loginAware;
    }
}
