/*
 * Describes one bookstore channel tab (id, title, type, request url, weight, immersion and a
 * two-page flag) and turns an array of such tabs into the TabInfo list a pager uses. The
 * conversion picks the fragment class from each tab's type. It puts the tab itself into the
 * fragment's extras under CHANNEL_TAB_INFO so the fragment can read its settings back, and H5 tabs
 * also get their url under the reader's book-url key. Output order follows the input array, and
 * weight is not used for sorting here.
 */
package com.qq.reader.module.bookstore.dataprovider.bean;

import com.qq.reader.common.config.ReaderConfig;
import com.qq.reader.common.gsonbean.BaseGsonBean;
import com.qq.reader.module.bookstore.dataprovider.fragment.ChannelProviderFragment;
import com.qq.reader.module.bookstore.dataprovider.fragment.ChannelTabFragment;
import com.qq.reader.module.bookstore.qweb.TabInfo;
import com.qq.reader.module.bookstore.qweb.fragment.WebBrowserFragment;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 书城频道切换条 数据
 */
public class ChannelTabInfo extends BaseGsonBean {
    private static final String TAG = "ChannelTabInfo";

    /**
     * Values of type: only 2 (H5) and 3 (recommend) get their own fragment in
     * convertViewPageTabInfo, while 1 and every other value, including 4 and 100, go to
     * ChannelProviderFragment.
     */
    public static final int TAB_TYPE_CHANNEL = 1;
    public static final int TAB_TYPE_H5 = 2;
    public static final int TAB_TYPE_RECOMMEND = 3;
    public static final int TAB_TYPE_INTEREST = 4;
    public static final int TAB_TYPE_TAG_TWO_PAGE = 100;
    /**
     * Extras key under which convertViewPageTabInfo stores the whole ChannelTabInfo for the target
     * fragment.
     */
    public static final String CHANNEL_TAB_INFO = "channel_tab_info";
    //频道id
    private int id;
    //频道标题
    private String title;
    //目前填写规则:   1-> 频道   2->h5    3->推荐
    private int type;
    //频道对应的请求数据url
    private String url;
    //频道顺序
    private int weight;
    //当前页面是否沉浸式, 默认非沉浸式
    private boolean immersion;

    /**
     * Defaults to false and is not read by convertViewPageTabInfo.
     */
    private boolean twoPage = false;

    public boolean isTwoPage() {
        return twoPage;
    }

    public void setTwoPage(boolean twoPage) {
        this.twoPage = twoPage;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public boolean isImmersion() {
        return immersion;
    }

    public void setImmersion(boolean immersion) {
        this.immersion = immersion;
    }

    public static List<TabInfo> convertViewPageTabInfo(ChannelTabInfo[] tabInifos) {
        List<TabInfo> convertedTabInfoList = new ArrayList<>();
        if (tabInifos != null && tabInifos.length > 0) {
            for (int i = 0; i < tabInifos.length; i++) {
                ChannelTabInfo tabInfo = tabInifos[i];
                // A fresh map per tab, so tabs never share extras; every tab type carries itself
                // under CHANNEL_TAB_INFO.
                HashMap<String, Object> extras = new HashMap<>();
                extras.put(ChannelTabInfo.CHANNEL_TAB_INFO, tabInfo);
                switch (tabInfo.getType()) {
                    case ChannelTabInfo.TAB_TYPE_H5:
                        // H5 tabs carry the url twice: as the TabInfo url argument and inside
                        // extras for WebBrowserFragment.
                        extras.put(ReaderConfig.bookUrlKey, tabInfo.getUrl());
                        TabInfo tabInfoConverted = new TabInfo(WebBrowserFragment.class, tabInfo.getUrl(), tabInfo.getTitle(), extras);
                        convertedTabInfoList.add(tabInfoConverted);
                        break;
                    case ChannelTabInfo.TAB_TYPE_RECOMMEND:
                        tabInfoConverted = new TabInfo(ChannelTabFragment.class, tabInfo.getUrl(), tabInfo.getTitle(), extras);
                        convertedTabInfoList.add(tabInfoConverted);
                        break;
                    case ChannelTabInfo.TAB_TYPE_CHANNEL:
                    // Unknown types fall through to the channel fragment, e.g. type 4 or 100
                    // builds a ChannelProviderFragment tab.
                    default:
                        tabInfoConverted = new TabInfo(ChannelProviderFragment.class, tabInfo.getUrl(), tabInfo.getTitle(), extras);
                        convertedTabInfoList.add(tabInfoConverted);
                        break;
                }
            }
        } else {
            // Null or empty input only logs; the method still returns an empty, non-null list.
            Log.e(TAG, "convertViewPageTabInfo: tabInifos 数据为空");
        }

        return convertedTabInfoList;
    }
}
