/*
 * Events reported while a chapter loads online. OnlineProvider registers itself as the task
 * callback through this type and relays the events to a listener of the same type.
 */
package com.qq.reader.cservice.onlineread;

import android.content.Context;

import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.protocol.ReadOnline;

import java.util.List;

/**
 * 在线阅读回调
 */
public interface OnlineReadCallback {

    void onLoadFailed(Mark tag, ReadOnline.ReadOnlineResult result);
    void onLoadSuccess(Mark tag, OnlineReadTask mTask);
    void onLoadFinished(Mark tag, ReadOnline.ReadOnlineResult result, OnlineReadTask mTask);
    void onMessage(String msg);
    void onFilesLoaded(List<ReadOnline.ReadOnlineFile> files);
    void onChapterChanged(Mark tag);
    void onRefresh();
    /**
     * OnlineProvider returns the Context it was constructed with.
     */
    Context getContext();
    void onNeedVipOrPay(Mark tag, ReadOnline.ReadOnlineResult result);
}
