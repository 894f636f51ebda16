/*
 * Holds the views of one bookshelf row, found once from the inflated row view, and fills them from
 * mark data through its setters. The adapter creates one holder per inflated row, keeps it in the
 * view tag and calls these setters on each bind. Whatever a setter wrote for one mark therefore
 * stays on screen until a later bind writes over it. The title, subtitle and content setters catch
 * and log any exception instead of letting it reach the list.
 */
package com.qq.reader.module.bookshelf.listitem;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.common.utils.DateTimeUtils;
import com.qq.reader.common.utils.ResourceUtil;
import com.tencent.mars.xlog.Log;

public class BookshelfListItem
{
    /**
     * 编辑模式下复选框
     */
    public CheckBox checkBox;
    
    /**
     * 封面
     */
    public ImageView coverView;
    
    /**
     * 标题
     */
    public TextView titleView;
    
    /**
     * 副标题(描述或者作者名)
     */
    public TextView subtitleView;
    
    /**
     * 内容
     */
    public TextView contentView;
    
    /**
     * 标签
     */
    public TextView tagView;
    
    /**
     * 最近阅读/加入时间
     */
    public TextView introView;
    
    /**
     * Made visible by setSubtitle; nothing in this class sets it back to hidden.
     */
    private View dividerView;
    
    private int tagHash = -1;
    private boolean editMode = false;
    private View itemView;
    
    /**
     * Every view is looked up inside paramView, so the holder is only valid for the row view it
     * was built from, which is why the adapter stores it in that view's tag.
     */
    public BookshelfListItem(View paramView,Context context)
    {
        this.context = context;
        this.coverView = (ImageView) paramView.findViewById(R.id.iv_cover);
        this.titleView = (TextView) paramView.findViewById(R.id.tv_title);
        this.subtitleView = (TextView) paramView.findViewById(R.id.tv_intro2);
        this.contentView = (TextView) paramView.findViewById(R.id.tv_content);
        this.tagView = (TextView) paramView.findViewById(R.id.tv_tag);
        this.introView = (TextView) paramView.findViewById(R.id.tv_intro1);
        this.dividerView = paramView.findViewById(R.id.view_divider);
        itemView = paramView;
        checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
    }
    
    /**
     * 设置是否在编辑模式
     */
    public void setEditMode(boolean edit)
    {
        editMode = edit;
    }
    
    public void setCheckVisible(boolean visible)
    {
        // GONE rather than INVISIBLE, so a hidden checkbox takes no space in the row.
        if (visible)
        {
            checkBox.setVisibility(View.VISIBLE);
        }
        else
        {
            checkBox.setVisibility(View.GONE);
        }
    }
    
    public void setChecked(boolean paramBoolean)
    {
        checkBox.setChecked(paramBoolean);
    }
    
    public void setTagKey(String paramString)
    {
        // Stores only the hash of the string; a null argument throws NullPointerException, since
        // this call is not inside a try.
        this.tagHash = paramString.hashCode();
    }
    
    
    public void setTitle(String text)
    {
         try
         {
         titleView.setText(text);
         }
        catch (Exception e)
        {
            Log.printErrStackTrace("BookShelfListItem", e, null, null);
            e.printStackTrace();
        }
        
    }
    
    public void setSubtitle(String paramString)
    {
         try
        {
            subtitleView.setText(paramString);
            // Setting a subtitle also shows the divider view.
            dividerView.setVisibility(View.VISIBLE);
        }
        catch (Exception e)
         {
             Log.printErrStackTrace("BookShelfListItem", e, null, null);
            e.printStackTrace();
         }
    }
    
    public void setContent(String paramString)
    {
        try {
             this.contentView.setText(paramString);
        } catch (Exception e) {
            Log.printErrStackTrace("BookShelfListItem", e, null, null);
            e.printStackTrace();
        }
    }
    
    private int cachedIndex = -1;
    private int readType = 2;
    private Context context;
  
    /**
     * status: 2333 更新, 3233 阅读, 4233 加入
     */
    public void setStatus(int status,long readOrUpdateTime)
    {
        // The time is divided by 1000 before formatting, so a value of 90000 is passed on as 90.
        String updateInfo =  DateTimeUtils.formatRelativeAgo(readOrUpdateTime/1000);
        switch(status)
        {
            case 2333:
                tagView.setVisibility(View.VISIBLE);
                tagView.setText("更新");
                break;
            case 3233:
                tagView.setVisibility(View.GONE);
                // For status 3233, a readType of 4 replaces the relative time with "听过"; any other
                // readType appends "阅读" to it.
                if(readType == 4)
                {
                    updateInfo = "听过";
                }
                else
                {
                    updateInfo+="阅读";
                }
                break;
            case 4233:
                tagView.setVisibility(View.GONE);
                updateInfo += "加入";
                break;
        }
        // For a status outside the three cases, the tag visibility is left as it was and only the
        // relative time is shown.
        introView.setText(updateInfo);
    }
    
    public void setHighlighted(boolean highlighted)
    {
        // With a null itemView nothing happens; the if/else below belongs to this null check.
        if(itemView!=null)
         if(highlighted)
        {
            itemView.setBackgroundColor(ResourceUtil.getColor(R.color.bg_bookshelf_list_item_top));
        }
        else
        {
            itemView.setBackgroundColor(ResourceUtil.getColor(R.color.translucent));
        }
    }
}
