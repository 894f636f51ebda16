/*
 * Maps two push service interface names to their provider classes. This lets a lookup by service
 * type find PushManager and PushStatAction, the same classes the push group registers by path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.qq.reader.common.push.PushStatAction;
import com.qq.reader.push.PushManager;

import java.util.Map;

public class ARouter$$Providers$$PushModule implements IProviderGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> providers) {
        // The key is the service name, and the path and group repeat the push group's entry, so
        // this provider can be reached either way.
        providers.put("com.qq.reader.service.PushHandleService", RouteMeta.build(RouteType.PROVIDER, PushManager.class, "/push/manager", "push", null, -1, Integer.MIN_VALUE));
        providers.put("com.qq.reader.service.PushStatService", RouteMeta.build(RouteType.PROVIDER, PushStatAction.class, "/push/stat", "push", null, -1, Integer.MIN_VALUE));
    }
}
