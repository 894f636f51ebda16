package com.qq.reader.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.dravovel.nyb.R;
import com.qq.reader.common.db.handle.MarkDbHandler;
import com.qq.reader.common.inkscreen.InkScreenDialog;
import com.qq.reader.common.inkscreen.InkScreenManager2;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.mark.MarkPosition;
import com.qq.reader.common.mark.UserMark;
import com.qq.reader.common.protocol.ReadOnline;
import com.qq.reader.common.utils.BookFileUtils;
import com.qq.reader.core.toast.ToastHelper;
import com.qq.reader.cservice.buy.chapter.BuyChapterListener;
import com.qq.reader.cservice.buy.chapter.BuyChapterTask;
import com.qq.reader.cservice.onlineread.OnlineProvider;
import com.qq.reader.cservice.onlineread.OnlineReadCallback;
import com.qq.reader.cservice.onlineread.OnlineReadTask;
import com.qq.reader.module.bookchapter.online.ChapterBookInfo;
import com.qq.reader.module.bookchapter.online.ChapterSyncManager2;
import com.qq.reader.module.bookchapter.ChapterParser;
import com.qq.reader.module.readendpage.LocalReadEndLoader;
import com.qq.reader.module.readendpage.LocalReaderEndPager;
import com.qq.reader.module.readday.ReadDayManager;
import com.qq.reader.module.readpage.PageBitmapCache;
import com.qq.reader.module.readpage.PageCallback;
import com.qq.reader.module.readpage.ReadPageAnimationDispatcher;
import com.qq.reader.module.readpage.ReadPageBookmarks;
import com.qq.reader.module.readpage.ReadPageOverlay;
import com.qq.reader.module.readpage.ReadTimeReporter;
import com.qq.reader.module.readpage.ReaderPageSwither;
import com.qq.reader.module.readpage.ReaderTextPageView;
import com.qq.reader.readengine.fileparse.FileParser;
import com.qq.reader.readengine.fileparse.TxtFileParser;
import com.qq.reader.readengine.kernel.BaseReadEngine;
import com.qq.reader.readengine.kernel.PageIndex;
import com.qq.reader.readengine.kernel.ReadEngineFactory;
import com.qq.reader.readengine.kernel.epub.EpubFileParser;
import com.qq.reader.common.utils.AutoPayUtil;
import com.qq.reader.common.utils.DisplayUtils;
import com.qq.reader.common.utils.PathConstants;
import com.qq.reader.common.utils.ResourceUtil;
import com.qq.reader.common.utils.NightModeMask;
import com.qq.reader.config.ChannelHelper;
import com.qq.reader.readengine.textmetrics.LineSpacing;
import com.qq.reader.view.BuyChapterDialog;
import com.qq.reader.view.ColorPickerDialog;
import com.qq.reader.view.NightModeDialog;
import com.qq.reader.view.ReaderMenuDialog;
import com.qq.reader.view.ReaderSettingDialog;
import com.qq.reader.view.ReaderTopBarDialog;
import com.qq.reader.view.ZoomFontDialog;
import com.tencent.mars.xlog.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The reading screen for the book whose Mark comes in extra "com.qq.reader.mark". It opens the
 * book at the position the shelf stored for it, turns pages on taps and swipes, and stores the
 * position and percent again when the reader leaves. A TXT book's contents come from
 * ChapterParser. An online book without a file is read chapter by chapter (openOnline).
 */
public class ReaderPageActivity extends ReaderBaseActivity implements PageCallback, Handler.Callback,
        BuyChapterListener {
    public static final String EXTRA_MARK = "com.qq.reader.mark";

    public ReaderPageSwither pageSwitcher;
    private Mark mark;
    private BaseReadEngine engine;
    private ReaderTextPageView readPage;
    private PageBitmapCache pageCache;
    private PageView pageView;
    private final Handler handler = new Handler(Looper.getMainLooper(), this);
    private final List<Mark> chapters = new ArrayList<Mark>();
    private volatile boolean contentsDone;
    private final ReadPageAnimationDispatcher animationDispatcher = new ReadPageAnimationDispatcher();
    private final List<ReadPageOverlay> overlays = new ArrayList<ReadPageOverlay>();
    private ReadPageBookmarks bookmarks;
    private LocalReaderEndPager endPager;
    private LocalReadEndLoader endLoader;
    private final ReadTimeReporter readTimeReporter = new ReadTimeReporter();
    /**
     * The read-day task's answers: a report that earned rewards shows them, the hourly tick shows
     * the rest prompt.
     */
    private final ReadDayManager.ReadTickListener readDayListener = new ReadDayManager.ReadTickListener() {
        @Override
        public void onTick() {
            ReadDayManager.getInstance().showPromptPop(ReaderPageActivity.this, ReadDayManager.TYPE_REST, null);
        }

        @Override
        public void onFailure() {
        }

        @Override
        public void onSuccess(String result) {
            ReadDayManager.getInstance().showPromptPop(ReaderPageActivity.this, ReadDayManager.TYPE_REWARDS, result);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageSwitcher = new ReaderPageSwither(this);
        Mark extra = getIntent().getParcelableExtra(EXTRA_MARK);
        if (extra != null && extra.getFilePath() == null && extra.isOnlineBook()) {
            openOnline(extra);
            return;
        }
        if (extra == null || extra.getFilePath() == null) {
            finish();
            return;
        }
        Mark stored = MarkDbHandler.getInstance().queryMark(extra.getMarkId());
        mark = stored != null ? stored : extra;
        if (mark.getBookName() != null) {
            setTitle(mark.getBookName());
        }
        String path = mark.getFilePath();
        boolean epub = path.toLowerCase(Locale.US).endsWith(".epub");
        FileParser parser;
        try {
            parser = openParser(path, epub);
        } catch (IOException e) {
            Log.printErrStackTrace("ReaderPageActivity", e, null, null);
            // A file that is there but cannot be read is broken, not missing.
            ToastHelper.makeText(this, new File(path).exists() ? R.string.reader_file_broken
                    : R.string.shelf_file_missing, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        setUpPages(epub);
        engine.setFileParser(parser);
        if (parser instanceof TxtFileParser) {
            loadContents((TxtFileParser) parser);
        }
    }

    /**
     * The engine (EPUB or TXT), its page painter and page cache, and the page view as the screen.
     */
    private void setUpPages(boolean epub) {
        engine = ReadEngineFactory.createEngine(epub);
        engine.setHandler(handler);
        readPage = new ReaderTextPageView(this, engine);
        readPage.setPageCallback(this);
        pageCache = new PageBitmapCache(readPage, 3);
        pageSwitcher.setPageCache(pageCache);
        pageView = new PageView(this);
        pageSwitcher.addView(pageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(pageSwitcher);
    }

    private static FileParser openParser(String path, boolean epub) throws IOException {
        if (epub) {
            EpubFileParser parser = new EpubFileParser(path, new File(path).lastModified());
            if (!parser.load()) {
                throw new IOException("cannot open " + path);
            }
            return parser;
        }
        return new TxtFileParser(path);
    }

    /**
     * The chapters stored for the book, or else those ChapterParser finds in it (codes: 303 the
     * results begin, 301 one chapter, 300 done and stored, 302 cancelled).
     */
    private void loadContents(TxtFileParser parser) {
        List<Mark> saved = MarkDbHandler.getInstance().getChapterMarks(parser.getPath());
        if (!saved.isEmpty()) {
            chapters.addAll(saved);
            contentsDone = true;
            return;
        }
        ChapterParser.getInstance();
        ChapterParser.reset();
        ChapterParser chapterParser = ChapterParser.getInstance();
        chapterParser.setListener(new ChapterParser.ParseListener() {
            @Override
            public void onParseResult(final int resultCode, final Mark chapter) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (resultCode == 303) {
                            chapters.clear();
                        } else if (resultCode == 301 && chapter != null) {
                            chapters.add(chapter);
                        } else if (resultCode == 300) {
                            contentsDone = true;
                        }
                    }
                });
            }
        });
        chapterParser.startParse(parser.getEncodingCode(), parser.getPath(), String.valueOf(mark.getBookId()), false);
    }

    /**
     * The chapters of the book as found so far.
     */
    public List<Mark> getChapters() {
        return chapters;
    }

    public boolean isContentsDone() {
        return contentsDone;
    }

    public BaseReadEngine getEngine() {
        return engine;
    }

    public Mark getMark() {
        return mark;
    }

    /**
     * The reader's bookmarks and notes in this book (the top bar's bookmark button, the menu's
     * bookmark list and note).
     */
    public ReadPageBookmarks getBookmarks() {
        if (bookmarks == null) {
            bookmarks = new ReadPageBookmarks(this);
        }
        return bookmarks;
    }

    /**
     * Past the last page of a local book: the end page over the book, with the book's online
     * edition, the author's other books and recommendations.
     */
    public LocalReaderEndPager showEndPage() {
        if (endPager == null) {
            endPager = new LocalReaderEndPager(this);
            endPager.setHandler(handler);
            endLoader = new LocalReadEndLoader(endPager, mark);
            pageSwitcher.addView(endPager.getRootView(), new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            endLoader.load(getCurrentUserMark().getChapterId());
        }
        endPager.getRootView().setVisibility(View.VISIBLE);
        return endPager;
    }

    /** Puts a bookmark at the page on screen; false when it has one. */
    public boolean addBookmark() {
        return getBookmarks().addBookmark();
    }

    /** The top bar's bookmark button: removes the page's bookmark or adds one. */
    public boolean toggleBookmark() {
        return getBookmarks().toggleBookmark();
    }

    /** Lists the book's bookmarks and notes: a tap goes there, a long press deletes. */
    public void showBookmarks() {
        getBookmarks().showBookmarks();
    }

    /** Opens the note editor for the page on screen. */
    public void showRemarkDialog() {
        getBookmarks().showRemarkDialog();
    }

    /** A bookmark at the page on screen, for ReaderTopBarDialog.setUserMark. */
    public UserMark getCurrentUserMark() {
        return getBookmarks().getCurrentMark(UserMark.TYPE_BOOKMARK);
    }

    /**
     * Shows the page that holds the mark's position (a bookmark, a note or a chapter). In an
     * online book a mark in another chapter opens that chapter at the mark's place.
     */
    public boolean gotoMark(Mark target) {
        if (engine == null || !engine.isReady()) {
            return false;
        }
        if (onlineProvider != null && target.getChapterId() != mark.getChapterId()) {
            File file = onlineProvider.getChapterFile(target.getChapterId());
            if (file == null) {
                return false;
            }
            mark.setStartPoint(target.getStartPoint());
            mark.setForward(true);
            openChapter(file);
            return true;
        }
        MarkPosition position = new MarkPosition();
        position.setPosition(target.getStartPoint());
        try {
            engine.gotoPosition(position, false, true, false);
        } catch (IOException e) {
            Log.printErrStackTrace("ReaderPageActivity", e, null, null);
            return false;
        }
        pageView.invalidate();
        return true;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    /**
     * Puts an overlay (with its view) over the pages: it hears of layout changes, page turns and
     * the page messages.
     */
    public void addOverlay(ReadPageOverlay overlay) {
        overlay.setActivity(this);
        overlay.setHandler(handler);
        overlays.add(overlay);
        animationDispatcher.addListener(overlay);
        engine.getPageLayout().addListener(overlay);
        if (overlay.getView() != null) {
            pageSwitcher.addView(overlay.getView());
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 21000 && chapterSync != null) {
            mark.setTotalChapters(((ChapterBookInfo) msg.obj).getTotalChapterCount());
            return true;
        }
        if (msg.what == 200110 && endPager != null) {
            endLoader.load(getCurrentUserMark().getChapterId());
            return true;
        }
        if (msg.what == 10000510 && pageView != null) {
            pageView.invalidate();
            return true;
        }
        for (ReadPageOverlay overlay : overlays) {
            if (overlay.handleMessage(msg)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lays the book out for a page of width x height: the first time at the stored position, later
     * keeping the page on screen.
     */
    void onPageSize(int width, int height) {
        readPage.setSize(width, height);
        pageCache.resize(width, height);
        if (engine.getFileParser() == null) {
            return;
        }
        if (engine.isReady()) {
            engine.resetPage();
            return;
        }
        MarkPosition position = new MarkPosition();
        // A chapter paged back into (OnlineProvider.previousChapter) opens at its last page.
        position.setPosition(mark.isForward() ? mark.getStartPoint() : engine.getTotalLength());
        try {
            engine.gotoPosition(position, false, true, false);
        } catch (IOException e) {
            Log.printErrStackTrace("ReaderPageActivity", e, null, null);
        }
    }

    public boolean nextPage() {
        return turnPage(true);
    }

    public boolean prevPage() {
        return turnPage(false);
    }

    /**
     * The overlays hide while the page turns and show again after it.
     */
    private boolean turnPage(boolean forward) {
        if (engine == null || !engine.isReady()) {
            return false;
        }
        animationDispatcher.onAnimationStarted();
        boolean turned = forward ? engine.getPageView().nextPage() : engine.getPageView().prevPage();
        if (forward && !turned && !mark.isOnlineBook()) {
            showEndPage();
        }
        if (!turned && onlineProvider != null) {
            turnChapter(forward);
        }
        if (turned) {
            pageView.invalidate();
            pageSwitcher.notifyPageProgressChanged(engine.getPercent() / 100);
        }
        animationDispatcher.onAnimationFinished();
        return turned;
    }

    /**
     * Reading time counts while the reader is in front (ReadTimeCalculator's rules), for the
     * statistics and for the day's read-day task.
     */
    @Override
    protected void onResume() {
        super.onResume();
        applyReaderSettings();
        if (engine == null) {
            return;
        }
        readTimeReporter.setBid(mark.getBookId());
        readTimeReporter.startReport(this);
        ReadDayManager.getInstance().startReadTask(this, readDayListener);
        ReadDayManager.getInstance().resumeReadTask();
    }

    @Override
    protected void onPause() {
        super.onPause();
        readTimeReporter.pauseReport();
        ReadDayManager.getInstance().pauseReadTask();
        saveReadPosition();
    }

    /**
     * Stores where the reader is (the start of the page on screen) and how far, in the book's
     * mark.
     */
    private void saveReadPosition() {
        if (mark == null || engine == null || !engine.isReady()) {
            return;
        }
        // An online book is read from its chapters but kept only when it is on the shelf.
        if (onlineProvider != null && MarkDbHandler.getInstance().queryMark(mark.getMarkId()) == null) {
            return;
        }
        mark.setStartPoint(engine.getCurrentPosition().getPosition())
                .setPercent(String.format(Locale.US, "%.1f%%", engine.getPercent()))
                .setMarkTime(System.currentTimeMillis());
        MarkDbHandler.getInstance().saveMark(mark);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        readTimeReporter.stopReport();
        ReadDayManager.getInstance().stopReadTask();
        releaseMenus();
        if (onlineProvider != null) {
            onlineProvider.stopWaiting();
            chapterSync.clearPendingHandler();
        }
        if (engine != null) {
            ChapterParser.getInstance().clearListener();
            engine.onRelease();
            pageCache.recycleAll();
        }
    }

    /**
     * Shows the current page. A tap on the right third turns to the next page, on the left third
     * to the previous one; a swipe to the left turns forward, to the right back.
     */
    private class PageView extends View {
        private float downX;

        PageView(Context context) {
            super(context);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            if (w > 0 && h > 0) {
                onPageSize(w, h);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (!engine.isReady()) {
                return;
            }
            Bitmap page = pageCache.renderPage(PageIndex.current, 0);
            canvas.drawBitmap(page, 0, 0, null);
            readPage.cachedBitmap = page;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                if (Math.abs(dx) > getWidth() / 10F) {
                    if (dx < 0) {
                        nextPage();
                    } else {
                        prevPage();
                    }
                } else if (event.getX() > getWidth() * 2 / 3F) {
                    nextPage();
                } else if (event.getX() < getWidth() / 3F) {
                    if (AutoPayUtil.isPressLeftEnabled()) {
                        nextPage();
                    } else {
                        prevPage();
                    }
                } else {
                    showMenu();
                }
                return true;
            default:
                return true;
            }
        }
    }

    /**
     * Entry ids of the reader's menu; 16 is the day/night entry, which the menu relabels itself.
     * The e-ink entry is there only where the device has e-ink read mode.
     */
    private static final int MENU_BOOKMARK = 2;
    private static final int MENU_NOTE = 5;
    private static final int MENU_INK_SCREEN = 6;
    private static final int MENU_FONT = 3;
    private static final int MENU_COLOR = 4;
    private static final int MENU_NIGHT_MODE = 16;

    private ReaderTopBarDialog topBarDialog;
    private ReaderMenuDialog menuDialog;
    private NightModeDialog nightModeDialog;
    private ZoomFontDialog zoomFontDialog;
    private NightModeMask nightModeMask;
    private ColorPickerDialog colorPickerDialog;
    private InkScreenDialog inkScreenDialog;

    /**
     * The reader's menu, opened by a tap on the middle of the page.
     */
    public void showMenu() {
        if (topBarDialog == null) {
            topBarDialog = new ReaderTopBarDialog(this, onlineProvider != null ? 1 : 0, true, mark);
            // A local book has no audio edition to listen to.
            topBarDialog.hidePlayer(true);
            topBarDialog.setListener(new ReaderTopBarDialog.TopBarListener() {
                @Override
                public void onTopBarAction(int action, View v) {
                    onTopBarSelected(action, v);
                }
            });
        }
        topBarDialog.setUserMark(getCurrentUserMark(), false);
        topBarDialog.show();
        if (menuDialog == null) {
            menuDialog = new ReaderMenuDialog(this, 4);
            menuDialog.addMenuItem(MENU_BOOKMARK, getString(R.string.readermenu_bookmark),
                    R.drawable.readermenu_bookmark_icon);
            menuDialog.addMenuItem(MENU_FONT, getString(R.string.readermenu_font), R.drawable.readermenu_font_icon);
            menuDialog.addMenuItem(MENU_COLOR, getString(R.string.readermenu_color), R.drawable.readermenu_color_icon);
            menuDialog.addMenuItem(MENU_NIGHT_MODE, getString(R.string.mode_night),
                    R.drawable.commonsetting_opt_0_nightmode_selector);
            menuDialog.addMenuItem(MENU_NOTE, getString(R.string.common_note), R.drawable.readermenu_note_icon);
            if (InkScreenManager2.getInstance().isSupported()) {
                menuDialog.addMenuItem(MENU_INK_SCREEN, getString(R.string.ink_screen_mode),
                        R.drawable.readermenu_ink_icon);
            }
            menuDialog.setMenuListener(new ReaderMenuDialog.MenuItemClickListener() {
                @Override
                public boolean onItemSelected(int itemId) {
                    return onMenuItemSelected(itemId);
                }
            });
        }
        menuDialog.show();
        menuDialog.refreshMenu();
    }

    /**
     * The menus close with the reader (the top bar drops its ad request).
     */
    private void releaseMenus() {
        if (topBarDialog != null) {
            topBarDialog.release();
        }
        if (menuDialog != null) {
            menuDialog.release();
        }
        if (zoomFontDialog != null) {
            zoomFontDialog.release();
        }
        if (colorPickerDialog != null) {
            colorPickerDialog.release();
        }
        if (inkScreenDialog != null) {
            inkScreenDialog.release();
        }
    }

    /**
     * The top bar's buttons: 1000 back leaves the book, 1006 puts or removes the page's bookmark.
     */
    private void onTopBarSelected(int action, View v) {
        switch (action) {
        case 1000:
            finish();
            break;
        case 1003:
            showSettingDialog();
            break;
        case 1006:
            v.setSelected(toggleBookmark());
            break;
        default:
            break;
        }
    }

    public ReaderTopBarDialog getTopBarDialog() {
        return topBarDialog;
    }

    private boolean onMenuItemSelected(int itemId) {
        switch (itemId) {
        case MENU_BOOKMARK:
            showBookmarks();
            return true;
        case MENU_FONT:
            getZoomFontDialog().show();
            return true;
        case MENU_NOTE:
            showRemarkDialog();
            return true;
        case MENU_INK_SCREEN:
            getInkScreenDialog().show();
            return true;
        case MENU_NIGHT_MODE:
            getNightModeDialog().toggleNightMode();
            return true;
        case MENU_COLOR:
            if (colorPickerDialog == null) {
                colorPickerDialog = new ColorPickerDialog(this, pageSwitcher);
            }
            colorPickerDialog.show();
            return true;
        default:
            return false;
        }
    }

    /**
     * Font size and line spacing: each change is stored by the dialog and lays the book out
     * again.
     */
    public ZoomFontDialog getZoomFontDialog() {
        if (zoomFontDialog == null) {
            zoomFontDialog = new ZoomFontDialog(this);
            zoomFontDialog.setListener(new ZoomFontDialog.ZoomListener() {
                @Override
                public void onFontSizeChanged(float fontSize) {
                    readPage.setTextSize(fontSize);
                    refreshPages();
                }

                @Override
                public void onLineSpaceChanged(int space) {
                    int level = 2;
                    if (space == zoomFontDialog.lineSpaceSmall) {
                        level = 0;
                    } else if (space == zoomFontDialog.lineSpaceNormal) {
                        level = 1;
                    }
                    ChannelHelper.ReaderSettings.setLineSpaceLevel(getApplicationContext(), level);
                    LineSpacing.updateRatios();
                    refreshPages();
                }

                @Override
                public void onReset() {
                    switchFont();
                }
            });
        }
        return zoomFontDialog;
    }

    /**
     * The font row switches between the system font and the font installed at start, and the
     * pages are laid out again in it.
     */
    private void switchFont() {
        AutoPayUtil.setFontName(AutoPayUtil.getFontName().length() == 0 ? PathConstants.defaultCodes[0] : "");
        File font = ResourceUtil.getFontFile();
        readPage.getTextPaint().setTypeface(font != null ? Typeface.createFromFile(font) : Typeface.SANS_SERIF);
        zoomFontDialog.updateFontText(this);
        refreshPages();
    }

    /**
     * The e-ink switch shows the mode's state; a touch turns it off or on and closes the switch.
     */
    private InkScreenDialog getInkScreenDialog() {
        if (inkScreenDialog == null) {
            inkScreenDialog = new InkScreenDialog(this);
            inkScreenDialog.setListener(new InkScreenDialog.TouchCallback() {
                @Override
                public void onTouchUp() {
                    InkScreenManager2 ink = InkScreenManager2.getInstance();
                    if (ink.isInkScreenOn()) {
                        ink.disableInkScreen(DisplayUtils.getDisplayState(ReaderPageActivity.this));
                    } else {
                        ink.enableInkScreen(DisplayUtils.getDisplayState(ReaderPageActivity.this));
                    }
                    inkScreenDialog.dismiss();
                }
            });
        }
        return inkScreenDialog;
    }

    private NightModeDialog getNightModeDialog() {
        if (nightModeDialog == null) {
            nightModeDialog = new NightModeDialog(this);
            nightModeDialog.setListener(new NightModeDialog.NightModeListener() {
                @Override
                public void onNightModeChanged() {
                    refreshNightMode();
                    if (menuDialog != null) {
                        menuDialog.updateModeItem();
                        menuDialog.refreshMenu();
                    }
                }
            });
        }
        return nightModeDialog;
    }

    /**
     * Lays the book out again with the current settings, keeping the page on screen.
     */
    private void refreshPages() {
        if (engine == null || !engine.isReady()) {
            return;
        }
        engine.resetPage();
        pageCache.clearIndexes();
        pageView.invalidate();
    }

    /**
     * The stored page colour and night mode, as the settings left them.
     */
    private void applyReaderSettings() {
        if (readPage != null) {
            int color = ChannelHelper.ReaderSettings.getPageBackgroundColor(this);
            if (readPage.getColor() != color) {
                readPage.setColor(color);
                pageCache.clearIndexes();
                pageView.invalidate();
            }
        }
        refreshNightMode();
    }

    /**
     * The stored night mode dims the page under the night mask.
     */
    private void refreshNightMode() {
        AutoPayUtil.nightModeEnabled = AutoPayUtil.isNightMode(this);
        if (nightModeMask == null) {
            nightModeMask = new NightModeMask(this, true);
        }
        nightModeMask.refresh();
    }

    /**
     * Set by the settings dialog when the pages must be laid out again; the reader does so when
     * its window has the focus back.
     */
    public boolean needRefresh;

    /**
     * The pages the reader shows; the top one is the page on screen.
     */
    public final PageContainer pageContainer = new PageContainer();

    public class PageContainer {
        public ReaderTextPageView getTopPage() {
            return readPage;
        }
    }

    /**
     * Lays the book out again with the settings as they are now.
     */
    public void reloadPages() {
        needRefresh = false;
        refreshPages();
    }

    /**
     * Shows the settings that change the reader's frame (full screen) and the menu's entries.
     */
    public void refreshMenu() {
        applyFullScreen();
        if (menuDialog != null) {
            menuDialog.refreshMenu();
        }
    }

    /**
     * Full screen hides the status bar.
     */
    private void applyFullScreen() {
        if (AutoPayUtil.isFullScreen()) {
            getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            applyFullScreen();
            if (needRefresh) {
                reloadPages();
            }
        }
    }

    /**
     * With the volume-key setting on, volume down turns to the next page and volume up back.
     */
    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        if (AutoPayUtil.isVolumeKeyTurnPage()) {
            if (keyCode == android.view.KeyEvent.KEYCODE_VOLUME_DOWN) {
                nextPage();
                return true;
            }
            if (keyCode == android.view.KeyEvent.KEYCODE_VOLUME_UP) {
                prevPage();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private OnlineProvider onlineProvider;
    private ChapterSyncManager2 chapterSync;
    private BuyChapterDialog buyDialog;
    private ReaderSettingDialog settingDialog;

    /** Whether the book is read chapter by chapter from the server (openOnline). */
    public boolean isOnlineReading() {
        return onlineProvider != null;
    }

    /**
     * An online book (open type 1): the chapter named by "current_chapter", else the mark's, else
     * the first, read chapter by chapter through OnlineProvider and laid out like a TXT book. The
     * chapter list comes from ChapterSyncManager2 (message 21000).
     */
    private void openOnline(Mark extra) {
        Mark stored = MarkDbHandler.getInstance().getMark(String.valueOf(extra.getBookId()), true);
        mark = stored != null ? stored : extra;
        int chapter = getIntent().getIntExtra("current_chapter", -1);
        if (chapter <= 0) {
            chapter = mark.getChapterId() > 0 ? mark.getChapterId() : 1;
        }
        if (chapter != mark.getChapterId()) {
            mark.setStartPoint(0);
        }
        if (mark.getBookName() != null) {
            setTitle(mark.getBookName());
        }
        setUpPages(false);
        onlineProvider = new OnlineProvider(this, mark);
        onlineProvider.setListener(onlineCallback);
        chapterSync = new ChapterSyncManager2(this, mark);
        chapterSync.setPendingHandler(handler);
        chapterSync.startSyncTask(false);
        openChapter(onlineProvider.getChapterFile(chapter));
    }

    /** Past the end of a chapter the next one at its start, before its start the one before at its end. */
    private void turnChapter(boolean forward) {
        if (forward && mark.getChapterIndex() >= mark.getTotalChapters()) {
            return;
        }
        File file = onlineProvider.getChapterFile(forward ? -10 : -11);
        if (file != null) {
            mark.setStartPoint(0);
            openChapter(file);
        }
    }

    /** The chapter's file when it has been loaded before, else it is loaded. */
    private void openChapter(File file) {
        if (file != null && file.length() > 0) {
            showChapter(file);
        } else {
            onlineProvider.loadCurrentChapter();
        }
    }

    private void showChapter(File file) {
        try {
            engine.setFileParser(new TxtFileParser(file.getPath()));
        } catch (IOException e) {
            Log.printErrStackTrace("ReaderPageActivity", e, null, null);
            showError(new ReadOnline.ReadOnlineResult(1003));
            return;
        }
        pageCache.clearIndexes();
        if (pageView.getWidth() > 0) {
            onPageSize(pageView.getWidth(), pageView.getHeight());
        }
        pageView.invalidate();
    }

    /** OnlineProvider's answers come on its task threads; the reader takes them on its own. */
    private final OnlineReadCallback onlineCallback = new OnlineReadCallback() {
        @Override
        public void onLoadSuccess(Mark tag, OnlineReadTask task) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        showChapter(BookFileUtils.getBookFile(mark));
                    }
                }
            });
        }

        @Override
        public void onLoadFailed(Mark tag, ReadOnline.ReadOnlineResult result) {
            showError(result);
        }

        @Override
        public void onLoadFinished(Mark tag, ReadOnline.ReadOnlineResult result, OnlineReadTask task) {
            if (task == null || !task.isPrefetch()) {
                showError(result);
            }
        }

        @Override
        public void onNeedVipOrPay(final Mark tag, ReadOnline.ReadOnlineResult result) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    // With auto-buy on (the buy dialog's box, the settings' row) the chapter is
                    // bought without asking.
                    if (mark.getAutoPay()) {
                        BuyChapterTask task = new BuyChapterTask(mark,
                                java.util.Collections.singletonList(mark.getChapterId()), tag.getPayInfo(),
                                ReaderPageActivity.this);
                        task.setListener(ReaderPageActivity.this);
                        task.start();
                    } else {
                        showBuyDialog(tag.getPayInfo());
                    }
                }
            });
        }

        @Override
        public void onMessage(String msg) {
        }

        @Override
        public void onFilesLoaded(List<ReadOnline.ReadOnlineFile> files) {
        }

        @Override
        public void onChapterChanged(Mark tag) {
        }

        @Override
        public void onRefresh() {
        }

        @Override
        public Context getContext() {
            return ReaderPageActivity.this;
        }
    };

    private void showError(final ReadOnline.ReadOnlineResult result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                String message = result == null ? null : result.getErrorMessage();
                if (message != null && !isFinishing()) {
                    ToastHelper.makeText(ReaderPageActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /** The chapter on screen must be bought: its price, the account's coins, and buy. */
    private void showBuyDialog(int price) {
        buyDialog = new BuyChapterDialog(this, handler, String.valueOf(mark.getBookId()), mark.getBookName(),
                price, 0, "reader", 0, null, null, price);
        buyDialog.setBuyAmount(price);
        buyDialog.setBuyChapterInfo(mark, chapterSync.getChapterData());
        buyDialog.show();
    }

    /** The buy dialog last opened for a paid chapter, null before one. */
    public BuyChapterDialog getBuyDialog() {
        return buyDialog;
    }

    /** A bought chapter is loaded and shown. */
    @Override
    public void onBuyChapterSuccess(Mark bought, List<Integer> chapterIds, int cost) {
        if (onlineProvider != null && chapterIds.contains(mark.getChapterId())) {
            onlineProvider.loadCurrentChapter();
        }
    }

    @Override
    public void onBuyChapterFailed(Mark bought, List<Integer> chapterIds, int code, String message) {
    }

    /** The top bar's "more": the reader's settings, for this online or local book. */
    public ReaderSettingDialog showSettingDialog() {
        if (settingDialog == null) {
            settingDialog = new ReaderSettingDialog(this, onlineProvider, chapterSync);
            settingDialog.setLineSpacingListener(new ReaderSettingDialog.LineSpacingListener() {
                @Override
                public void onLineSpacingChange(int lineSpacing) {
                    refreshPages();
                }
            });
        }
        settingDialog.refresh(onlineProvider != null);
        settingDialog.show();
        return settingDialog;
    }
}
