/*
 * Sends card exposure and click statistics, and forwards which list rows are on screen to a
 * provider. The reportShown and reportClick overloads each fill in defaults step by step and end
 * in one full method. That method builds a ShownEvent or ClickEvent from the item's page info,
 * page id and data id. A value of -1 for item id, refId or index, and an empty action or extra,
 * mean "leave that field unset". The "more" variants report only for items with a non-empty title,
 * the same condition under which CardTitleHelper shows a title and its more link.
 */
package com.qq.reader.module.bookstore.dataprovider.util;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.qq.reader.common.monitor.v1.ClickEvent;
import com.qq.reader.common.monitor.v1.ShownEvent;
import com.qq.reader.module.bookstore.dataprovider.BaseDataItem;
import com.qq.reader.module.bookstore.dataprovider.BaseDataProvider;
import com.qq.reader.module.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.module.bookstore.qnative.adapter.NativeBookStoreRecyclerAdapter;

import java.net.URLEncoder;
import java.util.HashMap;

public class CardStatistics {

    /**
     * useLogHistory and visibleState are passed through unchanged to the provider.
     */
    public static void dispatchVisibleRange(RecyclerView rv, BaseDataProvider provider, boolean useLogHistory, boolean visibleState) {
        if (rv == null || provider == null) {
            return;
        }
        NativeBookStoreRecyclerAdapter adapter = null;
        RecyclerView.Adapter rvAdapter = rv.getAdapter();
        if (rvAdapter != null) {
            adapter = (NativeBookStoreRecyclerAdapter) rvAdapter;
        }
        if (adapter == null) {
            return;
        }
        LinearLayoutManager lm = (LinearLayoutManager) rv.getLayoutManager();
        // Adapter positions include header rows, so the header count is subtracted to get
        // data-list indexes: with 1 header and rows 3 to 7 visible, the provider gets 2 to 6. When
        // nothing is laid out the manager returns -1 (NO_POSITION), which also passes through
        // after the subtraction.
        int first = lm.findFirstVisibleItemPosition() - adapter.getHeaderCount();
        int last = lm.findLastVisibleItemPosition() - adapter.getHeaderCount();
        provider.dispatchUserVisibleHint(adapter.getDataList(), first, last, useLogHistory, visibleState);
    }

    public static void reportShown(BaseDataItem<DataItemBean> baseDataItem, String action,
                                   long refId, int index, HashMap<String, String> extMap, String extra) {
        if (baseDataItem == null) {
            return;
        }
        DataItemBean object = baseDataItem.getData();
        if (object == null) {
            return;
        }
        try {
            ShownEvent.ShownEventBuilder builder = new ShownEvent.ShownEventBuilder(baseDataItem.getPageInfo());
            builder.setPageId(baseDataItem.getPageId());
            builder.setDataId(String.valueOf(object.getId()));
            // This -1 check and the ones below skip a field rather than sending -1.
            if (baseDataItem.getItemId() != -1) {
                builder.setItemId(baseDataItem.getItemId());
            }
            if (!TextUtils.isEmpty(action)) {
                builder.setAction(action);
            }
            if (refId != -1) {
                builder.setRefId(String.valueOf(refId));
            }
            if (index != -1) {
                builder.setIndex(index);
            }
            if (extMap != null) {
                builder.setExtMap(extMap);
            }
            if (!TextUtils.isEmpty(extra)) {
                builder.setExtra(extra);
            }
            // Any exception while building or reporting is caught and printed, so a failed report
            // never reaches the caller.
            builder.build().report();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public static void reportShown(BaseDataItem<DataItemBean> baseDataItem, String action,
                                   long refId, int index, HashMap<String, String> extMap) {
        reportShown(baseDataItem, action, refId, index, extMap, null);
    }

    public static void reportShown(BaseDataItem<DataItemBean> baseDataItem, String action,
                                   long refId, int index, String extra) {
        // A non-empty extra is sent inside extMap under "ext1", not as the event's extra field; an
        // empty or null one yields a null map.
        HashMap<String, String> extMap = null;
        if (!TextUtils.isEmpty(extra)) {
            extMap = new HashMap<>();
            extMap.put("ext1", extra);
        }
        reportShown(baseDataItem, action, refId, index, extMap);
    }

    public static void reportShown(BaseDataItem<DataItemBean> baseDataItem, String action,
                                   long refId, int index) {
        // Passing "" leads to a null extMap, so the chain ends with no extras at all.
        reportShown(baseDataItem, action, refId, index, "");
    }

    public static void reportShown(BaseDataItem<DataItemBean> baseDataItem, String action,
                                   long refId) {
        reportShown(baseDataItem, action, refId, -1);
    }

    public static void reportShown(BaseDataItem<DataItemBean> baseDataItem) {
        // With everything defaulted, the event carries only page info, page id, data id and the
        // item id when it is not -1.
        reportShown(baseDataItem, null, -1);
    }

    public static void reportShownMore(BaseDataItem<DataItemBean> baseDataItem) {
        if (baseDataItem == null) {
            return;
        }
        DataItemBean object = baseDataItem.getData();
        // Items without a title show no more link, so no exposure is sent for it.
        if (object == null || TextUtils.isEmpty(object.getTitle())) {
            return;
        }
        reportShown(baseDataItem, "more", -1);
    }

    public static void reportClickMore(BaseDataItem<DataItemBean> baseDataItem) {
        if (baseDataItem == null) {
            return;
        }
        DataItemBean object = baseDataItem.getData();
        // Same title guard as reportShownMore, so clicks are counted only for links that can be
        // displayed.
        if (object == null || TextUtils.isEmpty(object.getTitle())) {
            return;
        }
        reportClick(baseDataItem, "more", -1);
    }

    public static void reportClick(BaseDataItem<DataItemBean> baseDataItem, String action,
                                   long refId, int index, HashMap<String, String> extMap, String extra) {
        if (baseDataItem == null) {
            return;
        }
        DataItemBean object = baseDataItem.getData();
        if (object == null) {
            return;
        }
        try {
            ClickEvent.ClickEventBuilder builder = new ClickEvent.ClickEventBuilder(baseDataItem.getPageInfo());
            builder.setDataId(String.valueOf(object.getId()));
            builder.setPageId(baseDataItem.getPageId());
            if (baseDataItem.getItemId() != -1) {
                builder.setItemId(baseDataItem.getItemId());
            }
            if (!TextUtils.isEmpty(action)) {
                builder.setAction(action);
            }
            if (refId != -1) {
                builder.setRefId(String.valueOf(refId));
            }
            if (index != -1) {
                builder.setIndex(index);
            }
            if (extMap != null) {
                builder.setExtMap(extMap);
            }
            if (!TextUtils.isEmpty(extra)) {
                // Only this method URL-encodes the extra; reportShown sends its extra as given.
                // The shorter overloads never reach this line, since they pass null for extra.
                builder.setExtra(URLEncoder.encode(extra));
            }
            builder.build().report();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public static void reportClick(BaseDataItem<DataItemBean> baseDataItem, String action,
                                   long refId, int index, String extra) {
        HashMap<String, String> extMap = null;
        if (!TextUtils.isEmpty(extra)) {
            extMap = new HashMap<>();
            extMap.put("ext1", extra);
        }
        // The String extra again goes into extMap under "ext1" with a null extra, so no URL
        // encoding is applied to it.
        reportClick(baseDataItem, action, refId, index, extMap, null);
    }

    public static void reportClick(BaseDataItem<DataItemBean> baseDataItem, String action,
                                   long refId, int index) {
        reportClick(baseDataItem, action, refId, index, "");
    }

    public static void reportClick(BaseDataItem<DataItemBean> baseDataItem, String action,
                                   long refId) {
        reportClick(baseDataItem, action, refId, -1);
    }

    /**
     * All members are static; the public constructor creates an instance with no state.
     */
    public CardStatistics() {
    }

}
