/*
 * Registers the reader group's three activity routes: batch chapter download, online chapter list
 * and local book import. Each key keeps its mixed case, and the path stored in the RouteMeta is
 * lowercased.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.qq.reader.activity.ChapterBatDownloadActivity;
import com.qq.reader.activity.LocalBookActivity;
import com.qq.reader.module.bookchapter.online.OnlineChapterActivity;

import java.util.Map;

public class ARouter$$Group$$reader implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/reader/batDownload", RouteMeta.build(RouteType.ACTIVITY, ChapterBatDownloadActivity.class, "/reader/batdownload", "reader", null, -1, Integer.MIN_VALUE));
        // This is the deepest path in the group. Its middle segments are part of the key, so a
        // caller must pass the whole path /reader/bookChapter/online/onlineChapter exactly.
        atlas.put("/reader/bookChapter/online/onlineChapter", RouteMeta.build(RouteType.ACTIVITY, OnlineChapterActivity.class, "/reader/bookchapter/online/onlinechapter", "reader", null, -1, Integer.MIN_VALUE));
        atlas.put("/reader/localImport", RouteMeta.build(RouteType.ACTIVITY, LocalBookActivity.class, "/reader/localimport", "reader", null, -1, Integer.MIN_VALUE));
    }
}
