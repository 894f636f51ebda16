/*
 * Fetches one channel page. It appends the request bean's fields to the bookstore "get" URL and
 * asks ReaderDataLoader to load it after a 300 ms delay on the caller's Handler. In fillData it
 * rebuilds its item list from the response through ChannelDataItemBuilder. The request bean's
 * index is the page cursor, moved inside the delayed task just before loading.
 */
package com.qq.reader.module.bookstore.dataprovider.channel;

import android.os.Handler;
import android.util.Log;

import com.qq.reader.common.utils.AutoPayUtil;
import com.qq.reader.module.bookstore.dataprovider.BaseDataItem;
import com.qq.reader.module.bookstore.dataprovider.BaseDataProvider;
import com.qq.reader.module.bookstore.dataprovider.ReaderDataLoader;
import com.qq.reader.module.bookstore.dataprovider.bean.ChannelProviderRequestBean;
import com.qq.reader.module.bookstore.dataprovider.bean.ChannelProviderResponseBean;
import com.qq.reader.module.bookstore.dataprovider.card.ChannelDataItemBuilder;
import com.qq.reader.module.bookstore.dataprovider.util.BookstoreUrls;
import com.qq.reader.module.bookstore.qnative.host.BookstoreCardHost;

import java.util.List;

/**
 * 频道页的Provider, 拼接请求地址, 并加载数据之后, 产出DataItem列表
 */
public class ChannelProvider extends BaseDataProvider<ChannelProviderRequestBean, ChannelProviderResponseBean> {


    public ChannelProvider(ChannelProviderRequestBean requestBean, BookstoreCardHost host) {
        super(requestBean, host);
    }


    @Override
    public void fillData(String json) {
        super.fillData(json);
        // Items are replaced, not appended, so after a load-more only items built from the latest
        // response remain in dataItems.
        dataItems.clear();
        List<BaseDataItem> items = ChannelDataItemBuilder.build(request, response, getActivity());
        dataItems.addAll(items);
    }

    @Override
    public String buildUrl(ChannelProviderRequestBean requestBean) {
        String url = BookstoreUrls.bookstoreGetUrl;
        // Example: actionId 5, type 1, index 2, num 10 gives "...bookstore/get?sex=<channel
        // type>&actionId=5&type=1&index=2&num=10".
        url += "sex=" + AutoPayUtil.getChannelType();
        url += "&actionId=" + requestBean.actionId + "&type=" + requestBean.type;
        url += "&index=" + requestBean.index;
        url += "&num=" + requestBean.num;
        Log.d("ReaderChannelDataProvid", "composePageUrl: " + "调用: " + "请求地址: " + url);
        return url;
    }

    public void loadData(Handler handler, boolean isLoadMore) {
        if (null == handler) {
            Log.e("ReaderChannelDataProvid", "loadData: " + "handler 传入为空, 需要注意!!");
            return;
        }
        //增加一次300ms的延迟
        handler.postDelayed(() -> {
            //如果需要加载更多, 就将index+1
            if (null != request && isLoadMore) {
                // Mutates the shared request bean, so each load-more adds one to the last value:
                // 0, then 1, then 2.
                ChannelProviderRequestBean myRequest = request;
                myRequest.index += 1;
            } else {
                //默认值为0
                request.index = 0;
            }
            ReaderDataLoader.getInstance().loadData(this, handler, true);
        }, 300);
    }
}
