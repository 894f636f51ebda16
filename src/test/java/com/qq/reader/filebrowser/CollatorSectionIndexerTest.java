package com.qq.reader.filebrowser;

import static org.junit.Assert.assertEquals;

import com.qq.reader.SeededReaderApplication;
import com.qq.reader.filebrowser.view.FileEntry;
import com.qq.reader.filebrowser.view.FileListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The file list's letter index: names sort by pinyin, and a section's letter finds its first name and back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
public class CollatorSectionIndexerTest {

    @Test
    public void sectionsFollowThePinyinOfTheFirstLetter() {
        List<FileEntry> entries = new ArrayList<FileEntry>();
        for (String name : new String[]{"\u4e2d\u56fd.txt", "cherry.txt", "\u5317\u4eac.txt", "Banana.txt", "apple.txt"}) {
            entries.add(new FileEntry(name, 0, "", "txt"));
        }
        Collections.sort(entries);
        assertEquals("[apple.txt, Banana.txt, \u5317\u4eac.txt, cherry.txt, \u4e2d\u56fd.txt]", entries.toString());

        FileListAdapter adapter = new FileListAdapter(RuntimeEnvironment.getApplication(), entries);
        String sections = " 123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        assertEquals(sections.length(), adapter.getSections().length);
        // bei jing is under b, zhong guo under z
        assertEquals(sections.indexOf('b'), adapter.getSectionForPosition(1));
        assertEquals(sections.indexOf('b'), adapter.getSectionForPosition(2));
        assertEquals(sections.indexOf('z'), adapter.getSectionForPosition(4));
        assertEquals(1, adapter.getPositionForSection(sections.indexOf('b')));
        assertEquals(3, adapter.getPositionForSection(sections.indexOf('c')));
        // no d: the next name after it; upper case finds the same place
        assertEquals(4, adapter.getPositionForSection(sections.indexOf('d')));
        assertEquals(3, adapter.getPositionForSection(sections.indexOf('C')));

        // a changed list is indexed anew
        entries.remove(0);
        entries.remove(0);
        adapter.notifyDataSetChanged();
        assertEquals(1, adapter.getPositionForSection(sections.indexOf('c')));
    }
}
