/*
 * List adapter that draws one row per online chapter. For each row it marks the current chapter,
 * whether the chapter file exists on disk, whether its 1-based position is purchased, and whether
 * it is free, and it hides the divider on the last row. setData replaces the whole list. The
 * current chapter id, purchased positions, book type and listening flag are set by the caller and
 * read back in getView.
 */
package com.qq.reader.module.bookchapter.online;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravovel.nyb.R;
import com.qq.reader.ReaderApplication;
import com.qq.reader.common.mark.OnlineChapter;
import com.qq.reader.common.utils.BookFileUtils;
import com.qq.reader.common.utils.BrandChecker;
import com.qq.reader.module.bookchapter.ChapterAdapterItem;
import com.qq.reader.module.bookchapter.ChapterBaseAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class OnlineChapterAdapter
  extends ChapterBaseAdapter
{
      /**
       * Holds 1-based list positions; getView checks position+1 against them, not chapter ids.
       */
      private ArrayList<Integer> purchasedIndexes;
      private List<OnlineChapter> chapters;
      private int bookType;
      /**
       * -1 means no current chapter, so no row is highlighted and getCurrentPosition keeps its
       * previous result.
       */
      private int currentChapterId;
      private boolean selectable;
      private int currentPosition;
      private boolean listening;

      public OnlineChapterAdapter()
      {
          chapters = new ArrayList<OnlineChapter>();
          currentPosition = -1;
          currentChapterId = -1;
          selectable = false;
          bookType = 0;
      }

      /**
       * Ignores its argument. It scans for the chapter whose id equals currentChapterId, but only
       * when that id lies between 1 and the list size. The found index is kept in currentPosition,
       * so a failed search returns the last value (initially -1).
       */
      @Override
      public long getCurrentPosition(long paramLong)
      {
          if ((chapters != null) && (chapters.size() > 0) && (currentChapterId >= 1) && (currentChapterId <= chapters.size()))
          {
              int i = 0;
              while (i < chapters.size())
              {
                  if (chapters.get(i).getChapterId() == currentChapterId)
                  {
                      currentPosition = i;
                      break;
                  }
                  i++;
              }
          }
          return currentPosition;
      }

      @Override
      public int getCount()
      {
          if (chapters == null)
              return 0;
          else
              return chapters.size();
      }

      @Override
      public Object getItem(int paramInt)
      {
          Object localObject = null;
          if ((chapters != null) && (paramInt < getCount()) && (paramInt >= 0))
              localObject = chapters.get(paramInt);
          return localObject;
      }

      @Override
      public long getItemId(int paramInt)
      {
          // Uses the position itself as the id.
          return paramInt;
      }

      @Override
      public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
      {
          OnlineChapter localOnlineChapter = (OnlineChapter)getItem(paramInt);
          if (paramView == null)
          {
              // The book type is applied only when a row is inflated, so recycled rows keep the
              // type they were created with.
              paramView = (ChapterAdapterItem)LayoutInflater.from(ReaderApplication.getInstance().getApplicationContext()).inflate(R.layout.chapterlistitem, paramViewGroup, false);
              ((ChapterAdapterItem)paramView).findViews();
              ((ChapterAdapterItem)paramView).setBookType(bookType);
          }
          ((ChapterAdapterItem)paramView).setText(localOnlineChapter.getChapterName());
          // A row counts as downloaded only when a chapter file path exists and the file is
          // present; a null path counts as not downloaded.
          String str = BookFileUtils.getChapterFilePath("" + localOnlineChapter.getBookId(), localOnlineChapter.getChapterId());
          if (str != null)
          {
              if (new File(str).exists())
                  ((ChapterAdapterItem)paramView).setIsDownloaded(true);
              else
                  ((ChapterAdapterItem)paramView).setIsDownloaded(false);
          }
          else
              ((ChapterAdapterItem)paramView).setIsDownloaded(false);
          ((ChapterAdapterItem)paramView).setListening(listening);
          if (localOnlineChapter.getChapterId() == currentChapterId)
              ((ChapterAdapterItem)paramView).setCurChapter(true);
          else
              ((ChapterAdapterItem)paramView).setCurChapter(false);
          // In the cofree channel every row is marked free and the purchase check is skipped.
          if (BrandChecker.isCofreeChannel())
          {
              ((ChapterAdapterItem)paramView).setIsFree(true);
          }
          else
          {
              // Passes position+1, so row 0 matches an entry of 1 in purchasedIndexes.
              if (isPurchased(paramInt + 1))
                  ((ChapterAdapterItem)paramView).setPurchased(true);
              else
                  ((ChapterAdapterItem)paramView).setPurchased(false);
              ((ChapterAdapterItem)paramView).setIsFree(localOnlineChapter.getBooleanIsFree());
          }
          // Only the last row hides its divider.
          if (paramInt == -1 + getCount())
              ((ChapterAdapterItem)paramView).setDividerVisiable(false);
          else
              ((ChapterAdapterItem)paramView).setDividerVisiable(true);
          return paramView;
      }

      @Override
      public void clear()
      {
          chapters.clear();
      }

      @Override
      public void setData(Collection<? extends Object> paramCollection)
      {
          chapters.clear();
          // Copies the elements into the adapter's own list. A collection that is not a List fails
          // the cast.
          chapters.addAll((List) paramCollection);
      }

      @Override
      public void addData(Object paramObject)
      {
      }

      @Override
      public void setCurrentChapterId(int paramInt)
      {
          currentChapterId = paramInt;
      }

      @Override
      public void setPurchasedChapters(ArrayList<Integer> paramArrayList)
      {
          purchasedIndexes = paramArrayList;
      }

      public void setSelectable(boolean paramBoolean)
      {
          selectable = paramBoolean;
      }

      /**
       * Scans the whole list and returns true on the first equal value. For example, entries [1,
       * 3] with argument 3 give true. A null or empty list gives false.
       */
      private boolean isPurchased(int chapterId)
      {
          boolean isPurchased = false;
          if ((purchasedIndexes == null) || (purchasedIndexes.size() == 0))
              return false;
          Iterator localIterator = purchasedIndexes.iterator();
          while (true)
          {
              if (localIterator.hasNext())
              {
                  if (((Integer)localIterator.next()).intValue() != chapterId)
                      continue;
                  isPurchased = true;
              }
              return isPurchased;
          }
      }

      public void setBookType(int paramInt)
      {
          bookType = paramInt;
      }

      /**
       * Has no effect unless the book type is 1, so setBookType must be called before this.
       */
      public void setListening(boolean paramBoolean)
      {
          if (bookType == 1)
              listening = paramBoolean;
      }
  }
