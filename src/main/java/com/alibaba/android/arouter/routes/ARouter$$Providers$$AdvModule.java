/*
 * Maps the service name com.qq.reader.adv.IAdvService to AdvManager. A lookup by that interface
 * name therefore reaches the same provider that the adv group registers at /adv/service/manager.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.qq.reader.adv.AdvManager;

import java.util.Map;

public class ARouter$$Providers$$AdvModule implements IProviderGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> providers) {
        providers.put("com.qq.reader.adv.IAdvService", RouteMeta.build(RouteType.PROVIDER, AdvManager.class, "/adv/service/manager", "adv", null, -1, Integer.MIN_VALUE));
    }
}
