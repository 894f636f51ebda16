/*
 * Requests external ads for the given page ids and positions, then on the main thread turns the
 * first returned ad into an ExternalAdvCard and hands it to OnAdvCardCallback, or passes on the
 * error code. The host is held through a weak reference so a pending request does not keep it
 * alive; if it has been collected or no callback was given, the success result is dropped and
 * logged. The returned Canceller comes straight from ExternalAdvLoader.requestAdv.
 */
package com.qq.reader.module.adv;

import com.qq.reader.adv.external.model.Advertise;
import com.qq.reader.adv.handler.ExternalAdvLoader;
import com.qq.reader.common.utils.ResourceUtil;
import com.qq.reader.module.bookstore.qnative.host.BookstoreCardHost;
import com.tencent.mars.xlog.Log;

import java.lang.ref.WeakReference;
import java.util.List;

public class ExternalAdvCardHelper {
    public static ExternalAdvLoader.Canceller loadCard(String[] pageId, int[] positions,
                                         final OnAdvCardCallback callback, final BookstoreCardHost host){
        final WeakReference hostRef = new WeakReference<>(host);
        return ExternalAdvLoader.requestAdv(pageId, positions, new ExternalAdvLoader.AdvListener() {
            @Override
            public void onSuccess(final List<Advertise> list) {
                ResourceUtil.MainThread.post(new ResourceUtil.MainThread.Task() {
                    @Override
                    public void run() {
                        BookstoreCardHost h = (BookstoreCardHost) hostRef.get();
                        if(h != null && callback != null) {
                            // Only the first ad in the list becomes a card; the rest are ignored.
                            Advertise adv = list.get(0);
                            ExternalAdvCard card = new ExternalAdvCard();
                            // The host becomes the card's event listener, which attachView later
                            // needs for its activity.
                            card.setEventListener(h);
                            card.parseData(adv);
                            callback.onCardReady(card);
                        } else {
                            Log.e("ExternalAdvCardHelper", "注意, 没有设置 OnAdvCardCallback 和 " +
                                    "IEventListener ！！！");
                        }
                    }
                });

            }

            @Override
            public void onError(final int errorCode) {
                ResourceUtil.MainThread.post(new ResourceUtil.MainThread.Task() {
                    @Override
                    public void run() {
                        // Failures reach the callback whether or not the host still exists, unlike
                        // success.
                        if(callback != null) {
                            callback.onLoadFailed(errorCode);
                        }
                    }
                });
            }
        });
    }

    public interface OnAdvCardCallback {
        void onCardReady(ExternalAdvCard card);
        void onLoadFailed(int errorCode);
    }
}
