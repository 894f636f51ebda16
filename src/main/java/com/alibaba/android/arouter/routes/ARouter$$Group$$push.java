/*
 * Registers the push group's two provider routes: PushManager at /push/manager and PushStatAction
 * at /push/stat.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.qq.reader.common.push.PushStatAction;
import com.qq.reader.push.PushManager;

import java.util.Map;

public class ARouter$$Group$$push implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/push/manager", RouteMeta.build(RouteType.PROVIDER, PushManager.class, "/push/manager", "push", null, -1, Integer.MIN_VALUE));
        // Both entries here are providers, so navigating to either path returns a service object
        // instead of starting an activity.
        atlas.put("/push/stat", RouteMeta.build(RouteType.PROVIDER, PushStatAction.class, "/push/stat", "push", null, -1, Integer.MIN_VALUE));
    }
}
