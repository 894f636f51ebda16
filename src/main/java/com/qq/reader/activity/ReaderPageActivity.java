package com.qq.reader.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.dravovel.nyb.R;
import com.qq.reader.common.db.handle.MarkDbHandler;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.mark.MarkPosition;
import com.qq.reader.core.toast.ToastHelper;
import com.qq.reader.module.bookchapter.ChapterParser;
import com.qq.reader.module.readpage.PageBitmapCache;
import com.qq.reader.module.readpage.PageCallback;
import com.qq.reader.module.readpage.PagePaintContext;
import com.qq.reader.module.readpage.ReadPageAnimationDispatcher;
import com.qq.reader.module.readpage.ReadPageOverlay;
import com.qq.reader.module.readpage.ReaderPageSwither;
import com.qq.reader.module.readpage.ReaderTextPageView;
import com.qq.reader.readengine.fileparse.FileParser;
import com.qq.reader.readengine.fileparse.TxtFileParser;
import com.qq.reader.readengine.kernel.BaseReadEngine;
import com.qq.reader.readengine.kernel.PageIndex;
import com.qq.reader.readengine.kernel.ReadEngineFactory;
import com.qq.reader.readengine.kernel.epub.EpubFileParser;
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
 * ChapterParser.
 */
public class ReaderPageActivity extends ReaderBaseActivity implements PageCallback, Handler.Callback {
    public static final String EXTRA_MARK = "com.qq.reader.mark";

    public ReaderPageSwither pageSwitcher;
    private Mark mark;
    private BaseReadEngine engine;
    private PagePaintContext readPage;
    private PageBitmapCache pageCache;
    private PageView pageView;
    private final Handler handler = new Handler(Looper.getMainLooper(), this);
    private final List<Mark> chapters = new ArrayList<Mark>();
    private volatile boolean contentsDone;
    private final ReadPageAnimationDispatcher animationDispatcher = new ReadPageAnimationDispatcher();
    private final List<ReadPageOverlay> overlays = new ArrayList<ReadPageOverlay>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageSwitcher = new ReaderPageSwither(this);
        Mark extra = getIntent().getParcelableExtra(EXTRA_MARK);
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
        engine = ReadEngineFactory.createEngine(epub);
        engine.setHandler(handler);
        readPage = new ReaderTextPageView(this, engine);
        readPage.setPageCallback(this);
        pageCache = new PageBitmapCache(readPage, 3);
        FileParser parser;
        try {
            parser = openParser(path, epub);
        } catch (IOException e) {
            Log.printErrStackTrace("ReaderPageActivity", e, null, null);
            ToastHelper.makeText(this, R.string.shelf_file_missing, 0).show();
            finish();
            return;
        }
        engine.setFileParser(parser);
        pageView = new PageView(this);
        pageSwitcher.addView(pageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(pageSwitcher);
        if (parser instanceof TxtFileParser) {
            loadContents((TxtFileParser) parser);
        }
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
        if (engine.isReady()) {
            engine.resetPage();
            return;
        }
        MarkPosition position = new MarkPosition();
        position.setPosition(mark.getStartPoint());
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
        if (turned) {
            pageView.invalidate();
        }
        animationDispatcher.onAnimationFinished();
        return turned;
    }

    @Override
    protected void onPause() {
        super.onPause();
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
        mark.setStartPoint(engine.getCurrentPosition().getPosition())
                .setPercent(String.format(Locale.US, "%.1f%%", engine.getPercent()))
                .setMarkTime(System.currentTimeMillis());
        MarkDbHandler.getInstance().saveMark(mark);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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
                    prevPage();
                }
                return true;
            default:
                return true;
            }
        }
    }
}
