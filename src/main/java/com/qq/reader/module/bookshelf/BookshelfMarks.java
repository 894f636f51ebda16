/*
 * Builds the bookshelf's list of marks by reading every saved mark from the database and adding a
 * new saved mark for each book file on disk that no mark points to. The result can then be
 * filtered by mark type. Three static comparators give the orders used for sorting: newest mark
 * time first, sort type then update time, and the active book first.
 */
package com.qq.reader.module.bookshelf;

import com.qq.reader.common.db.handle.DbHandler;
import com.qq.reader.common.db.handle.MarkDbHandler;
import com.qq.reader.common.mark.ActiveMark;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.mark.MarkFactory;
import com.qq.reader.common.utils.BookFileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class BookshelfMarks
{
    /**
     * Orders by descending mark time; marks at 200 and 100 sort as 200, then 100.
     */
    public static final Comparator<Mark> timeComparator = new Comparator() {
       public int compareMarks(Mark mark1, Mark mark2) {
          long t1 = mark1.getMarkTime();
          long t2 = mark2.getMarkTime();
          int rc = (t2 > t1) ? 1 : ((t2 < t1) ? -1:0);
          return rc;
       }
         public int compare(Object x0,Object x1) {
            return compareMarks((Mark)x0,(Mark)x1);
        }
    };

    /**
     * Orders by descending sort type, then by descending update time within a type. For example,
     * types 3 and 1 put the type-3 mark first.
     */
    public static final Comparator<Mark> typeTimeComparator = new Comparator() {
       public int compareMarks(Mark mark1, Mark mark2) {
          int rc = 0;
          int type1 = mark2.getSortType();
          int type2 = mark1.getSortType();
          if (type1 == type2) {
              long d1 = mark2.getUpdateTime();
              long d2 = mark1.getUpdateTime();
              rc = d1>d2? 1:(d1<d2? -1:0);
          }else
          {
              rc = type1<=type2?-1:1;
          }
          return rc;
       }
         public int compare(Object x0,Object x1) {
            return compareMarks((Mark)x0,(Mark)x1);
        }
    };

    /**
     * Moves the active mark's book to the front and treats every other pair as equal, so a stable
     * sort keeps their order. It reads the active mark from the database on each comparison.
     */
    public static final Comparator<Mark> currentFirstComparator = new Comparator() {
        public int compareMarks(Mark mark1, Mark mark2) {
          int rc = 0;
          ActiveMark activeMark = DbHandler.getInstance().getActiveMark();
          if (activeMark != null) {
              long a1 = activeMark.getBookId();
              long a2 = mark2.getBookId();
              long a3 = mark1.getBookId();
              if (a2 == a1) {
                 rc = 1;
              }
              else if (a3 == a1) {
                 rc =-1;
              }
          }
          return rc;
       }
       public int compare(Object x0,Object x1) {
            return compareMarks((Mark)x0,(Mark)x1);
        }
    };


    /**
     * Returns null when there are no marks at all, every mark for TYPE_ALL, and otherwise the
     * marks whose type matches, which may be an empty array. Calling it also saves marks for new
     * local files through addLocalFiles.
     */
    public Mark[] getMarksByType(int type)
    {
        Mark [] marks = null;
        List<Mark> list = MarkDbHandler.getInstance().getAllMarks();
        addLocalFiles(list);
        marks = new Mark[list.size()];
        list.toArray(marks);
        Mark [] result = null;

        if (marks != null && marks.length > 0)
        {
            if (type==Mark.TYPE_ALL)
            {
                result = marks;
            }
            else
            {
                ArrayList<Mark> alist = new ArrayList();
                for (int i = 0; i<marks.length;i++)
                {
                    Mark m = marks[i];
                    if (m.getType() == type)
                    {
                        alist.add(m);
                    }
                }
                result = new Mark[alist.size()];
                alist.toArray(result);
            }
        }
        return result;

    }
        /**
         * Changes and returns the list passed in. A file matches a mark when its absolute path
         * equals the mark's file path. Each unmatched file becomes a mark named by the text after
         * the last "/" and is saved to the database.
         */
        public List<Mark> addLocalFiles(List<Mark> marks)
        {
            File [] files = BookFileUtil.listBookFiles();
            if (files != null && files.length > 0)
            {
                List<Mark> newMarks = new ArrayList();
                for (File f : files)
                {
                    boolean match = false;
                    Iterator<Mark> iterator = marks.iterator();
                    while(iterator.hasNext()) {
                                Mark shelfMark = iterator.next();
                                if(f != null && f.getAbsolutePath().equals(shelfMark.getFilePath())) {
                                    match = true;
                                    break;
                                }
                            } if(!match) {
                        String fullPath = f.getAbsolutePath();
                        String fileName = fullPath.substring(fullPath.lastIndexOf("/") + 1, fullPath.length());
                        Mark m = MarkFactory.createFromLocalFile(fileName, fullPath);
                        newMarks.add(m);
                        MarkDbHandler.getInstance().saveMark(m);
                    }
                }

                // New marks are added only after the loop, so the matching above compares files
                // only against marks that existed before.
                marks.addAll(newMarks);
            }
            return marks;
        }

}
