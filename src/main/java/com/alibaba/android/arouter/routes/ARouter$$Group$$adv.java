/*
 * Registers the adv group's only route: /adv/service/manager maps to AdvManager as a provider, so
 * a lookup by this path yields an AdvManager service object rather than opening a screen.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.qq.reader.adv.AdvManager;

import java.util.Map;

public class ARouter$$Group$$adv implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/adv/service/manager", RouteMeta.build(RouteType.PROVIDER, AdvManager.class, "/adv/service/manager", "adv", null, -1, Integer.MIN_VALUE));
    }
}
