/*
 * Base class for a view drawn over the reading page. The view is visible only when a laid-out page
 * has content for it and neither the internal hidden flag nor the external forceHidden flag is
 * set. onLayoutChanged calls canShow to find the first page in a layout mode the subclass handles,
 * then calls applyItem to fill the view from that page. A page-turn animation hides the view and
 * holds back visibility updates until the animation ends, when refreshVisibility recomputes it.
 */
package com.qq.reader.module.readpage;

import android.app.Activity;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.qq.reader.readengine.kernel.ReadPager;
import com.qq.reader.readengine.kernel.ReadSettings;
import com.qq.reader.readengine.kernel.engine.PageItem;
import com.qq.reader.readengine.kernel.engine.PageLayoutBuffer;

/**
 * <p>
 * 阅读页面的覆盖层，管理逻辑相关联的view的显示和隐藏状态
 */
public class ReadPageOverlay implements ReadPageAnimationDispatcher.AnimationListener, ReadPager.PageListener {

    public interface OnViewUpdatedListener {

        void onViewUpdated(ReadPageOverlay overlay);
    }

    protected boolean hasContent = false; //是否有内容在显示
    protected boolean hidden = false; //内部控制显示
    protected boolean forceHidden = false; //外部强制控制显示
    protected View pageView;
    private Activity activity;

    private Handler handler;

    protected OnViewUpdatedListener listener;
    /**
     * True between animation start and end. While set, onLayoutChanged still updates content but
     * leaves visibility alone.
     */
    private volatile boolean suspended = false;

    /**
     * Only hides: clearing the flag does not show the view again until refreshVisibility runs.
     */
    public void setHidden(boolean v) {
        this.hidden = v;
        if (hidden) {
            pageView.setVisibility(View.INVISIBLE);
        }
    }

    public void setForceHidden(boolean forceHidden) {
        this.forceHidden = forceHidden;
        if (this.forceHidden) {
            pageView.setVisibility(View.INVISIBLE);
        } else {
            refreshVisibility();
        }
    }

    /**
     * 返回覆盖层的view
     */
    public View getView() {
        return pageView;
    }

    /**
     * 在页面上绘制覆盖层的view，没有view时返回false
     */
    public boolean drawPage(Canvas canvas, ReadSettings cpConfig) {
        if (pageView == null) {
            return false;
        }
        // Returns true whenever a view exists, even when the current layout mode skips drawing.
        if (canShow(cpConfig.getLayoutMode())) {
            pageView.draw(canvas);
        }
        return true;
    }

    @Override
    public void onAnimationStart() {
        pageView.setVisibility(View.INVISIBLE);
        suspended = true;
    }

    @Override
    public void onAnimationEnd() {
        refreshVisibility();
        suspended = false;
    }

    /**
     * 显示状态刷新
     */
    public void refreshVisibility() {
        if (hasContent && !hidden && !forceHidden) {
            pageView.setVisibility(View.VISIBLE);
        } else {
            pageView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 查找第一个可显示的页面并用它更新view
     *
     * @param pageBuffer 编码后的文本页面
     */
    @Override
    public void onLayoutChanged(PageLayoutBuffer pageBuffer, String reserve) {
        hasContent = false;
        for (int i = 0; i < pageBuffer.getPageCount(); i++) {
            PageItem currentPage = pageBuffer.getPage(i);
            if (canShow(currentPage.getLayoutSettings().getLayoutMode())) {
                hasContent = true;
                applyItem(currentPage);
                break;
            } else {
                hasContent = false;
            }

        }

        if (!suspended) {
            refreshVisibility();
        }
    }

    /**
     * 指定布局模式下是否显示，子类覆写
     */
    protected boolean canShow(int nLayoutMode) {
        // The base version returns false, so an overlay that does not override this never gets
        // content and stays invisible.
        return false;
    }

    /**
     * 用可显示的页面更新view，子类覆写
     */
    protected void applyItem(PageItem pageItem) {

    }

    /**
     * 设置view更新回调
     */
    public void setListener(OnViewUpdatedListener listener) {
        this.listener = listener;
    }


    public boolean handleMessage(Message msg) {
        return false;
    }

    public void setHandler(Handler hander) {
        this.handler = hander;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
