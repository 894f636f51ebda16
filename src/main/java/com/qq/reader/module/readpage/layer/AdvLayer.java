/*
 * Shows an external advert card in a reading-page overlay. applyItem resets the top padding to the
 * line space plus the page top margin, clears old content and sends message 201 to this layer's
 * own handler. Handling 201 cancels any pending request, loads a card for the chapter's book and
 * display page, and inflates it into the linear layout once ready. Message 202, whose arg1 is read
 * as the advert height, recomputes the top padding from the layout mode. After that, a runnable
 * posted on the view tells the listener the layer changed.
 */
package com.qq.reader.module.readpage.layer;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dravovel.nyb.R;
import com.qq.reader.adv.handler.ExternalAdvLoader;
import com.qq.reader.core.config.CoreConfig;
import com.qq.reader.core.utils.WeakHandler;
import com.qq.reader.module.adv.ExternalAdvCard;
import com.qq.reader.module.adv.ExternalAdvCardHelper;
import com.qq.reader.module.bookstore.qnative.host.BookstoreCardHost;
import com.qq.reader.module.readpage.PagePaintContext;
import com.qq.reader.module.readpage.ReadPageOverlay;
import com.qq.reader.module.readpage.voteview.VoteViewGroup;
import com.qq.reader.readengine.kernel.ReadSettings;
import com.qq.reader.readengine.kernel.engine.PageItem;
import com.qq.reader.readengine.kernel.layers.ChapterAdvLayer;
import com.tencent.mars.xlog.Log;

public class AdvLayer extends ReadPageOverlay implements Handler.Callback, BookstoreCardHost, VoteViewGroup.OnLayerAttachListener {

    /**
     * Routes messages back to handleMessage on this layer; it is also handed to each loaded card
     * through registerHandler.
     */
    private WeakHandler handler2 = new WeakHandler(this);
    private Context context;
    /**
     * Handle of the latest card load, kept so the next load can cancel it.
     */
    private ExternalAdvLoader.Canceller advRequest;

    public AdvLayer(Context context) {
        pageView = LayoutInflater.from(context).inflate(R.layout.readerpage_adv_layer, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pageView.setLayoutParams(params);
        this.context = context;
    }

    @Override
    protected boolean canShow(int layerId) {
        // This overlay is shown only for layer id 104.
        return layerId == 104;
    }

    @Override
    protected void applyItem(PageItem item) {
        ReadSettings cfg = item.getLayoutSettings();
        float top_y = cfg.getLineSpace() + PagePaintContext.getTopMargin();
        if (pageView != null) {
            pageView.setPadding(0, (int) top_y, 0, 0);
            ((LinearLayout) pageView).removeAllViews();
            pageView.requestLayout();
        }
        // sendMessage queues the message, so the card request starts after applyItem has returned.
        Message message = handler2.obtainMessage();
        message.what = 201;
        message.obj = cfg;
        handler2.sendMessage(message);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 201://加载广告卡片
            {
                // A payload that is not a ChapterAdvLayer is consumed with true and nothing is
                // loaded.
                if (!(msg.obj instanceof ChapterAdvLayer)) {
                    return true;
                }
                final ChapterAdvLayer chapterAdv = (ChapterAdvLayer) msg.obj;

                // Cancelling first keeps an earlier request from replacing the card of the page
                // now shown.
                if (advRequest != null) {
                    advRequest.cancel();
                }
                advRequest = ExternalAdvCardHelper.loadCard(chapterAdv.getInternalBookId(), chapterAdv.getDisplayPageId(), new ExternalAdvCardHelper.OnAdvCardCallback() {
                    @Override
                    public void onCardReady(ExternalAdvCard card) {
                        if (context != null && pageView != null) {
                            ((LinearLayout) pageView).removeAllViews();
                            Log.i("ReaderPageLayerAdv", "hsadfad");
                            card.registerHandler(handler2, chapterAdv);
                            // getActivity returns null when the layer was built with a
                            // non-Activity context.
                            View cardView = card.inflateView(getActivity());
                            card.attachView(cardView);
                            ((LinearLayout) pageView).addView(cardView);
                        }
                    }

                    @Override
                    public void onLoadFailed(int errorCode) {
                        Log.e("ReaderEndPage", "onFailed: Code: ", errorCode);

                    }
                }, this);


            }

            break;
            case 202://根据广告高度调整位置
            {
                if (!(msg.obj instanceof ChapterAdvLayer)) {
                    return true;
                }
                ChapterAdvLayer chapterAdv = (ChapterAdvLayer) msg.obj;
                int padding;
                // Mode 0 centres the advert vertically and stores the padding as the top offset.
                // For example, a 1920 px screen and a 600 px advert give (1920 - 600) / 2 = 660.
                // Mode 1 uses line space plus top margin, and any other mode uses no padding.
                if (chapterAdv.getLayoutMode() == 0) {
                    int advHeight = msg.arg1;
                    padding = (CoreConfig.screenHeight - advHeight) / 2;
                    chapterAdv.setTopOffset((float) padding);
                    Log.i("ReaderPageLayerAdv", "height5" + chapterAdv.getLineSpace());
                } else {
                    padding = chapterAdv.getLayoutMode() == 1 ? (int) chapterAdv.getLineSpace() + PagePaintContext.getTopMargin() : 0;
                }
                pageView.setPadding(0, padding, 0, 0);
                // The listener is notified from a posted runnable, so the padding change is
                // applied first.
                pageView.post(new Runnable() {
                    @Override
                    public void run() {
                        onLayerAttached(pageView);
                    }
                });
            }

            break;
        }
        return super.handleMessage(msg);
    }


    @Override
    public Activity getActivity() {
        // Returns null when the context is not an Activity.
        return context instanceof Activity ? (Activity) context : null;
    }

    @Override
    public void onLayerAttached(View view) {
        // Without a listener the update is silently dropped.
        if (listener != null) {
            listener.onViewUpdated(this);
        }
    }


    @Override
    public void onRestore(Bundle icicle) {

    }
}
