/*
 * Registers WebBrowserForContents at /webpage/webbrower as an activity. Unlike every other route
 * here, its extra is 100000 instead of Integer.MIN_VALUE, and interceptors that read a route's
 * extra see that value.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.qq.reader.activity.WebBrowserForContents;

import java.util.Map;

public class ARouter$$Group$$webpage implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/webpage/webbrower", RouteMeta.build(RouteType.ACTIVITY, WebBrowserForContents.class, "/webpage/webbrower", "webpage", null, -1, 100000));
    }
}
