/*
 * Registers the feed group's only route: the nested path /feed/myperference/genset opens
 * MyFeedPreferenceActivity. The key and the stored path match here because the path is already all
 * lower case.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.qq.reader.module.feed.mypreference.MyFeedPreferenceActivity;

import java.util.Map;

public class ARouter$$Group$$feed implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/feed/myperference/genset", RouteMeta.build(RouteType.ACTIVITY, MyFeedPreferenceActivity.class, "/feed/myperference/genset", "feed", null, -1, Integer.MIN_VALUE));
    }
}
