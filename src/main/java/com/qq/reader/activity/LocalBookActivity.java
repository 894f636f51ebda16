/*
 * Lets the user pick book files from external storage and add them to the shelf. showFolder and
 * showArchive refill one shared entries list, from the file system or from a ZIP listing through
 * ZipUtils, and showEntries sorts and redraws it. archivePath marks which mode is active, and
 * archiveItems links each archive row to its FileItem. Row taps open folders or archives, and the
 * import button saves a Mark for every checked row, extracting archive entries first. Back walks
 * the same path in reverse and leaves the screen only at the start folder.
 */
package com.qq.reader.activity;

import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.common.config.ReaderConfig;
import com.qq.reader.common.db.handle.MarkDbHandler;
import com.qq.reader.common.mark.BookMarkUtil;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.mark.MarkFactory;
import com.qq.reader.common.utils.ResourceUtil;
import com.qq.reader.core.utils.DeviceUtils;
import com.qq.reader.core.utils.ToastUtils;
import com.qq.reader.filebrowser.view.FileEntry;
import com.qq.reader.filebrowser.view.FileListAdapter;
import com.qq.reader.filebrowser.view.OnItemCheckListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import format.archive.FileItem;
import format.archive.ZipUtils;

/**
 * Local import (route /reader/localImport): browses the device's storage, lists the books of a
 * folder or of a ZIP archive, and adds the checked ones to the shelf.
 */
public class LocalBookActivity extends ReaderBaseActivity implements OnItemCheckListener {

    /** Row states of FileListAdapter. */
    private static final int STATE_UNCHECKED = 0;
    private static final int STATE_CHECKED = 1;
    private static final int STATE_FOLDER = 2;
    /**
     * Given to disk books that BookMarkUtil already has a mark for.
     */
    private static final int STATE_IMPORTED = 3;
    /**
     * Folders inside an archive also use STATE_FOLDER; archiveItems, not the state, tells them
     * apart from disk folders.
     */
    private static final int STATE_ARCHIVE = 4;

    /**
     * rootDir is where browsing starts and where Back stops. currentDir is the disk folder last
     * listed, and it is kept while inside an archive so Back from the archive's top returns there.
     */
    private File rootDir;
    private File currentDir;
    /** The ZIP being browsed, or null while browsing folders. */
    private String archivePath;
    /** The folder inside the ZIP ("" for its top). */
    private String archiveFolder = "";

    /**
     * The rows of the current listing. They are refilled in place so the adapter, built once on
     * this list, sees every refresh.
     */
    private final List<FileEntry> entries = new ArrayList<FileEntry>();
    /** The archive entry behind each row while a ZIP is shown. */
    private final Map<FileEntry, FileItem> archiveItems = new HashMap<FileEntry, FileItem>();
    private FileListAdapter adapter;
    private TextView pathView;
    /**
     * Books imported over this screen's life, summed across presses; any nonzero total sets
     * RESULT_OK.
     */
    private int importedCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.localbook_activity);
        setTitle(R.string.route_title_local_import);
        ((TextView) findViewById(R.id.title_activity_text)).setText(R.string.route_title_local_import);
        pathView = (TextView) findViewById(R.id.localbook_path);
        ListView listView = (ListView) findViewById(R.id.localbook_list);
        listView.setEmptyView(findViewById(R.id.localbook_empty));
        adapter = new FileListAdapter(this, entries);
        adapter.setItemListener(this);
        listView.setAdapter(adapter);
        // Checkable rows handle their own clicks; folders and archives arrive here.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // open ignores null and acts only on archive and folder rows, so a tap on a book
                // row does nothing here.
                open((FileEntry) adapter.getItem(position));
            }
        });
        findViewById(R.id.localbook_import).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                importChecked();
            }
        });
        // Browsing starts at the external storage root, which also bounds Back.
        rootDir = new File(DeviceUtils.getExternalStoragePath());
        showFolder(rootDir);
    }

    @Override
    public void onItemCheck(FileEntry entry, boolean isChecked) {
    }

    private void open(FileEntry entry) {
        if (entry == null) {
            return;
        }
        if (entry.getState() == STATE_ARCHIVE) {
            // Entering an archive starts at its top folder, and currentDir stays the folder
            // holding the ZIP.
            archivePath = entry.getFile().getPath();
            showArchive("");
        } else if (entry.getState() == STATE_FOLDER) {
            // A folder row inside an archive has a FileItem, while a disk folder has none.
            FileItem item = archiveItems.get(entry);
            if (item != null) {
                showArchive(item.mInterfolderPath);
            } else {
                showFolder(entry.getFile());
            }
        }
    }

    /** Lists the subfolders, ZIP archives and books of the folder. */
    private void showFolder(File dir) {
        currentDir = dir;
        // Leaving archive mode, so that later taps and Back treat the rows as disk entries.
        archivePath = null;
        archiveFolder = "";
        archiveItems.clear();
        entries.clear();
        // listFiles yields null for an unreadable folder, and the list then shows as empty.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                String name = f.getName();
                if (BookMarkUtil.isFilteredName(name)) {
                    continue;
                }
                FileEntry entry;
                if (f.isDirectory()) {
                    // The folder row shows its child count; a null from list() counts as 0.
                    String[] children = f.list();
                    entry = new FileEntry(name, STATE_FOLDER, ResourceUtil.formatString(R.string.localbook_folder_tip,
                            new Object[]{children == null ? 0 : children.length}), "");
                } else if ("zip".equals(extension(name))) {
                    entry = new FileEntry(name, STATE_ARCHIVE, Formatter.formatFileSize(this, f.length()), "zip");
                } else if (isBook(name)) {
                    entry = new FileEntry(name, BookMarkUtil.hasMark(f.getPath()) ? STATE_IMPORTED : STATE_UNCHECKED,
                            Formatter.formatFileSize(this, f.length()), extension(name));
                } else {
                    continue;
                }
                entry.setDisplayName(name);
                entry.setFile(f);
                entries.add(entry);
            }
        }
        showEntries(dir.getPath());
    }

    /** Lists the folders and books inside the archive's folder. */
    private void showArchive(String folder) {
        archiveFolder = folder;
        archiveItems.clear();
        entries.clear();
        // Archive rows get no File; importChecked finds their source through archiveItems.
        for (FileItem item : ZipUtils.listChildren(archivePath, folder, false)) {
            FileEntry entry;
            if (item.isDirectory) {
                entry = new FileEntry(item.mFileName, STATE_FOLDER, ResourceUtil.formatString(R.string.localbook_folder_tip,
                        new Object[]{item.mSubFileNum}), "");
            } else if (isBook(item.mFileName)) {
                // Archive books always start unchecked, because no mark lookup is done for them.
                entry = new FileEntry(item.mFileName, STATE_UNCHECKED, Formatter.formatFileSize(this, item.mFileSize),
                        extension(item.mFileName));
            } else {
                continue;
            }
            entry.setDisplayName(item.mFileName);
            archiveItems.put(entry, item);
            entries.add(entry);
        }
        // The path shown for archive "/sdcard/a.zip" and folder "books" is "/sdcard/a.zip/books";
        // for the top folder it is just the archive path.
        showEntries(folder.length() > 0 ? archivePath + File.separator + folder : archivePath);
    }

    private void showEntries(String path) {
        // The list is sorted before the redraw, so the positions the tap handler passes to getItem
        // match the rows shown.
        Collections.sort(entries);
        pathView.setText(path);
        adapter.notifyDataSetChanged();
    }

    /** Adds every checked book to the shelf; a book inside an archive is extracted first. */
    private void importChecked() {
        // The checked rows are gathered first, so the loop below works on a fixed set while the
        // adapter updates row states.
        List<FileEntry> checked = new ArrayList<FileEntry>();
        for (FileEntry entry : entries) {
            if (entry.getState() == STATE_CHECKED) {
                checked.add(entry);
            }
        }
        if (checked.isEmpty()) {
            ToastUtils.showToast(R.string.localbook_import_none);
            return;
        }
        int count = 0;
        // The archive's books are extracted into the temp folder, whose parents a fresh install lacks.
        new File(ReaderConfig.qTempDirPath).mkdirs();
        for (FileEntry entry : checked) {
            FileItem item = archiveItems.get(entry);
            // Archive books are extracted through ZipUtils, and disk books are read where they
            // are. A null path or a missing file skips that row without a message.
            String path = item != null ? ZipUtils.extractFile(item.mArchivePath, item.mAbsolutePath) : entry.getFile().getPath();
            if (path == null || !new File(path).isFile()) {
                continue;
            }
            Mark mark = MarkFactory.createFromLocalFile(entry.getDisplayName(), path);
            // Only a mark the database reports as saved updates the row and the count; a failed
            // save leaves the row as it was.
            if (MarkDbHandler.getInstance().saveMark(mark)) {
                adapter.setItemState(entry.getDisplayName(), true);
                count++;
            }
        }
        importedCount += count;
        // The check uses the running total, so a later press that imports nothing keeps an earlier
        // RESULT_OK.
        if (importedCount > 0) {
            setResult(RESULT_OK);
        }
        // The toast shows only this press's count. With three rows checked and one extraction
        // failing, it reports 2.
        ToastUtils.showToast(ResourceUtil.formatString(R.string.localbook_import_done, new Object[]{count}));
    }

    /** Back leaves the archive's folder, the archive, then the folder, up to where the screen began. */
    @Override
    public void onBackPressed() {
        if (archivePath != null) {
            if (archiveFolder.length() > 0) {
                // Goes one archive level up: "a/b/c" becomes "a/b", and "a" or "/a" becomes the
                // top, "".
                int pos = archiveFolder.lastIndexOf('/');
                showArchive(pos > 0 ? archiveFolder.substring(0, pos) : "");
            } else {
                showFolder(currentDir);
            }
        } else if (!currentDir.equals(rootDir) && currentDir.getParentFile() != null) {
            showFolder(currentDir.getParentFile());
        } else {
            super.onBackPressed();
        }
    }

    private static boolean isBook(String name) {
        String ext = extension(name);
        return "txt".equals(ext) || "epub".equals(ext);
    }

    private static String extension(String name) {
        int pos = name.lastIndexOf('.');
        // A name without a dot yields "", so it is neither a book nor an archive. "a.TXT" yields
        // "txt".
        return pos < 0 ? "" : name.substring(pos + 1).toLowerCase();
    }
}
