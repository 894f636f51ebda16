/*
 * Registers the main group's two activity routes: the app's MainActivity and
 * ReaderChannelActivity. In both, the key keeps its mixed case and the stored path is lowercased.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.qq.reader.activity.MainActivity;
import com.qq.reader.module.bookstore.dataprovider.activity.ReaderChannelActivity;

import java.util.Map;

public class ARouter$$Group$$main implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // This key ends with a slash, so /main/channelTwo without the slash is a different key and
        // will not match.
        atlas.put("/main/channelTwo/", RouteMeta.build(RouteType.ACTIVITY, ReaderChannelActivity.class, "/main/channeltwo/", "main", null, -1, Integer.MIN_VALUE));
        atlas.put("/main/mainActivity", RouteMeta.build(RouteType.ACTIVITY, MainActivity.class, "/main/mainactivity", "main", null, -1, Integer.MIN_VALUE));
    }
}
