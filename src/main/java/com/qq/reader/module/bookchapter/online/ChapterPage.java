/*
 * Groups online chapters into one page of a chapter list and labels the page by the chapter range
 * it covers. addChapter counts the chapters that are not author talk, and getTitle uses that count
 * with pageIndex and pageSize to compute where the range ends.
 */
package com.qq.reader.module.bookchapter.online;

import com.qq.reader.common.mark.OnlineChapter;

import java.util.ArrayList;
import java.util.List;

public class ChapterPage
{
  private int pageIndex = 0;

  private int pageSize = 20;

  /**
   * Counts only chapters whose isAuthorTalk is false, so author-talk entries widen the page
   * without moving the end of the range in getTitle.
   */
  private int normalChapterCount = 0;
  private List<OnlineChapter> chapters = new ArrayList();

  public ChapterPage(int paramInt1, int paramInt2)
  {
    this.pageIndex = paramInt1;
    this.pageSize = paramInt2;
  }

  public void addChapter(OnlineChapter paramOnlineChapter)
  {
    if (!paramOnlineChapter.isAuthorTalk())
      this.normalChapterCount += 1;
    this.chapters.add(paramOnlineChapter);
  }

  public int getChapterCount()
  {
    return this.chapters.size();
  }

  public String getTitle()
  {
    String str = "";
    if ((this.chapters == null) || (this.chapters.size() == 0))
      return str;
    // A page with a single chapter is labelled by that chapter's own id rather than by its
    // position.
    if (this.chapters.size() == 1)
    {
      str = new StringBuffer().append("第").append(this.chapters.get(0).getChapterId())
              .append(this.chapters.get(0).getChapterTagName()).toString();
    }
    else
    {
      // The range runs from pageIndex*pageSize+1 to pageIndex*pageSize+normalChapterCount, with
      // the first chapter's tag name after each number. For example, pageIndex 2, pageSize 20 and
      // 18 normal chapters give the range 41 to 58.
      str = new StringBuffer().append("第").append(1 + this.pageIndex * this.pageSize)
              .append(this.chapters.get(0).getChapterTagName())
              .append("-第").append(this.pageIndex * this.pageSize + this.normalChapterCount)
              .append(this.chapters.get(0).getChapterTagName()).toString();
    }
    return str;
  }

  public OnlineChapter getChapter(int paramInt)
  {
    OnlineChapter localOnlineChapter = null;
    // Returns null when the list is empty or the index is at or past its size.
    if ((this.chapters != null) && (this.chapters.size() > 0) && (paramInt < this.chapters.size()))
      localOnlineChapter = this.chapters.get(paramInt);
    return localOnlineChapter;
  }
}
