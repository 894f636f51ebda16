/*
 * Registers this module's eleven route groups: loadInto maps each group name to the class that
 * loads that group's routes. Because Map.put replaces, a name listed here overrides an entry put
 * earlier under the same name.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$app implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("bookStore", ARouter$$Group$$bookStore.class);
    routes.put("common", ARouter$$Group$$common.class);
    routes.put("feed", ARouter$$Group$$feed.class);
    routes.put("login", ARouter$$Group$$login.class);
    routes.put("main", ARouter$$Group$$main.class);
    routes.put("message", ARouter$$Group$$message.class);
    routes.put("pay", ARouter$$Group$$pay.class);
    routes.put("profile", ARouter$$Group$$profile.class);
    routes.put("reader", ARouter$$Group$$reader.class);
    routes.put("ting", ARouter$$Group$$ting.class);
    routes.put("webpage", ARouter$$Group$$webpage.class);
  }
}
