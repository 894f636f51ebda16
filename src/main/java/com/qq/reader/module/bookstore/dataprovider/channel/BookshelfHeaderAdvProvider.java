/*
 * Loads the bookshelf header advert from a fixed URL and wraps the first returned data item in a
 * single BookshelfHeaderAdvCard. Callers then start or stop that card's auto-scroll through the
 * provider. The start and stop methods depend on fillData having put the card at position 0, and
 * do nothing before that.
 */
package com.qq.reader.module.bookstore.dataprovider.channel;

import android.util.Log;

import com.qq.reader.common.config.AppConfig;
import com.qq.reader.module.bookstore.dataprovider.BaseDataItem;
import com.qq.reader.module.bookstore.dataprovider.BaseDataProvider;
import com.qq.reader.module.bookstore.dataprovider.bean.ChannelProviderResponseBean;
import com.qq.reader.module.bookstore.dataprovider.bean.CommonProviderRequestBean;
import com.qq.reader.module.bookstore.dataprovider.card.BookshelfHeaderAdvCard;
import com.qq.reader.module.bookstore.qnative.host.BookstoreCardHost;

/**
 * 顶部的广告栏/Provider 和 Card 是配对关系
 */
public class BookshelfHeaderAdvProvider extends BaseDataProvider<CommonProviderRequestBean, ChannelProviderResponseBean> {

    public BookshelfHeaderAdvProvider(CommonProviderRequestBean requestBean, BookstoreCardHost host) {
        super(requestBean, host);
    }

    /**
     * Replaces all items with one header card built from the first data item. After each fill,
     * dataItems holds just this card, or nothing when there is no data item.
     */
    @Override
    public void fillData(String json) {
        // The base fill runs first, and the response is read only after it returns.
        super.fillData(json);

        // Clearing first means a refill never stacks a second header card on the old one.
        dataItems.clear();
        if (!response.getDataItemBeanList().isEmpty()) {
            BookshelfHeaderAdvCard headerAdvCard = new BookshelfHeaderAdvCard(getActivity());
            // Only element 0 is used; any further data items in the response are dropped.
            headerAdvCard.setData(response.getDataItemBeanList().get(0));
            dataItems.add(headerAdvCard);
        }
        Log.d("BookShelfHeaderAdv", "fillData: " + "jsonStr: ====> " + json);
    }

    @Override
    public String buildUrl(CommonProviderRequestBean requestBean) {
        // The request bean is ignored, so every call yields the same URL and there is no paging.
        String url = AppConfig.BOOKSHELF_HEADER_ADV_URL;
        Log.d("BookShelfHeaderAdv", "composePageUrl: " + "调用: " + "请求地址: " + url);
        return url;
    }


    /**
     * 开启广告轮播
     */
    public void startAutoScroll() {
        //判空 判断类型
        if (null != dataItems && dataItems.size() > 0) {
            // Acts only when item 0 is a header card; an empty list, as before the first fill or
            // after a fill with no data, makes this do nothing.
            BaseDataItem baseDataItem = dataItems.get(0);
            if (baseDataItem instanceof BookshelfHeaderAdvCard) {
                BookshelfHeaderAdvCard headerAdvCard = (BookshelfHeaderAdvCard) baseDataItem;
                headerAdvCard.startAutoScroll();
            }
        }
    }

    /**
     * 停止广告轮播
     */
    public void stopAutoScroll() {
        // Same guard as startAutoScroll, so stopping before any data has loaded does nothing.
        if (null != dataItems && dataItems.size() > 0) {
            BaseDataItem baseDataItem = dataItems.get(0);
            if (baseDataItem instanceof BookshelfHeaderAdvCard) {
                BookshelfHeaderAdvCard headerAdvCard = (BookshelfHeaderAdvCard) baseDataItem;
                headerAdvCard.stopAutoScroll();
            }
        }
    }
}
