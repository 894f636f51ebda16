/*
 * Registers MessageDatabase as a provider at /message/messageDatabaseHandler, so a lookup by this
 * path yields a service object, not a screen. The RouteMeta stores the lowercased form of the
 * path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.qq.reader.module.qmessage.data.MessageDatabase;

import java.util.Map;

public class ARouter$$Group$$message implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/message/messageDatabaseHandler", RouteMeta.build(RouteType.PROVIDER, MessageDatabase.class, "/message/messagedatabasehandler", "message", null, -1, Integer.MIN_VALUE));
    }
}
