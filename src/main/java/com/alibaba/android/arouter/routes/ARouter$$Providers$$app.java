/*
 * Maps two service interface names from the app module to providers: MessageService to
 * MessageDatabase and PushService to PushHandleAction. This lets code find these providers by
 * interface name instead of by path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.qq.reader.common.push.PushHandleAction;
import com.qq.reader.module.qmessage.data.MessageDatabase;

import java.util.Map;

public class ARouter$$Providers$$app implements IProviderGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> providers) {
        providers.put("com.qq.reader.service.MessageService", RouteMeta.build(RouteType.PROVIDER, MessageDatabase.class, "/message/messageDatabaseHandler", "message", null, -1, Integer.MIN_VALUE));
        // Here the path and group keep mixed case, /bookStore/actionHandle and bookStore, while
        // the bookStore group file stores the lowercased forms.
        providers.put("com.qq.reader.service.PushService", RouteMeta.build(RouteType.PROVIDER, PushHandleAction.class, "/bookStore/actionHandle", "bookStore", null, -1, Integer.MIN_VALUE));
    }
}
