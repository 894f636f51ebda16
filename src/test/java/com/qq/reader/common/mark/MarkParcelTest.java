/*
 * Writes a Mark to a Parcel, rewinds it, and rebuilds it through Mark.CREATOR to check that the
 * reader's position fields survive the trip.
 */
package com.qq.reader.common.mark;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A mark sent to another screen or process (as an Intent extra) keeps the reader's place. */
@RunWith(RobolectricTestRunner.class)
public class MarkParcelTest {

    @Test
    public void anOnlineBooksMarkKeepsItsChapterAndPositionThroughAParcel() {
        Mark mark = new Mark().setBookId(100001L).setChapterIndex(3).setStartPoint(1234L).setTotalChapters(12);
        Parcel parcel = Parcel.obtain();
        mark.writeToParcel(parcel, 0);
        // Without the rewind, the read would start after the written data.
        parcel.setDataPosition(0);
        Mark copy = Mark.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        // The chapter id is expected to equal the chapter index 3, although only the index was
        // set.
        assertEquals(3, copy.getChapterId());
        assertEquals(3, copy.getChapterIndex());
        assertEquals(1234L, copy.getStartPoint());
        assertEquals(12, copy.getTotalChapters());
    }
}
