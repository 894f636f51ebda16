/*
 * Registers the login group's only route, which sends /login/choose to NewLoginActivity as an
 * activity. ARouter adds it to its route table when this group is first needed.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.qq.reader.activity.login.NewLoginActivity;

import java.util.Map;

public class ARouter$$Group$$login implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/login/choose", RouteMeta.build(RouteType.ACTIVITY, NewLoginActivity.class, "/login/choose", "login", null, -1, Integer.MIN_VALUE));
    }
}
