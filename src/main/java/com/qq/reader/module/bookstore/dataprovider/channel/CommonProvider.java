/*
 * Pages through the information-stream endpoint. buildUrl adds the channel type and the request
 * bean's index, and loadData advances that index by one and hands the provider to ReaderDataLoader
 * at once. fillData replaces the item list with cards built from the latest response. resetIndex
 * puts the cursor back so the next load starts over.
 */
package com.qq.reader.module.bookstore.dataprovider.channel;

import android.os.Handler;
import android.util.Log;

import com.qq.reader.common.utils.AutoPayUtil;
import com.qq.reader.module.bookstore.dataprovider.BaseDataItem;
import com.qq.reader.module.bookstore.dataprovider.BaseDataProvider;
import com.qq.reader.module.bookstore.dataprovider.ReaderDataLoader;
import com.qq.reader.module.bookstore.dataprovider.bean.ChannelProviderResponseBean;
import com.qq.reader.module.bookstore.dataprovider.bean.CommonProviderRequestBean;
import com.qq.reader.module.bookstore.dataprovider.card.ChannelDataItemBuilder;
import com.qq.reader.module.bookstore.dataprovider.util.BookstoreUrls;
import com.qq.reader.module.bookstore.qnative.host.BookstoreCardHost;

import java.util.List;

/**
 * 信息流的Provider, 拼接请求地址, 并加载数据之后, 产出DataItem列表
 * <p>
 * 如果需要加载更多,使用index+1,进行翻页; 重置时index重新设置为-1
 */
public class CommonProvider extends BaseDataProvider<CommonProviderRequestBean, ChannelProviderResponseBean> {

    public CommonProvider(CommonProviderRequestBean requestBean, BookstoreCardHost host) {
        super(requestBean, host);
    }


    @Override
    public void fillData(String json) {
        super.fillData(json);
        dataItems.clear();
        List<BaseDataItem> items = ChannelDataItemBuilder.build(request, response, getActivity());
        dataItems.addAll(items);
    }


    @Override
    public String buildUrl(CommonProviderRequestBean requestBean) {
        String url = BookstoreUrls.infoStreamUrl;

        // Example: index 3 gives "...bookstore/infostream?sex=<channel type>&index=3".
        url += "sex=" + AutoPayUtil.getChannelType();
        //数据翻页逻辑
        url += "&index=" + requestBean.index;

        Log.d("ReaderInfoStreamDataPro", "composePageUrl: " + "调用: " + "请求地址: " + url);
        return url;
    }


    public void loadData(Handler handler) {
        if (null == handler) {
            Log.e("ReaderInfoStreamDataPro", "loadData: " + "handler 传入为空, 需要注意!!");
            return;
        }
        //如果需要加载更多, 就将index+1
        if (null != request) {
            request.index += 1;
        }
        // Unlike ChannelProvider there is no delay here; the loader is called directly with false
        // as its third argument.
        ReaderDataLoader.getInstance().loadData(this, handler, false);
    }

    /**
     * 重置 index数据  请求地址中,index = -1
     */
    public void resetIndex() {
        // With a null request there is nothing to reset, and the next loadData then also skips its
        // increment.
        if (null != request) {
            request.index = -1;
        }
    }
}
