/*
 * Tells ARouter that routes in the push group are loaded from ARouter$$Group$$push, which it
 * instantiates when that group is first needed.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$PushModule implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("push", ARouter$$Group$$push.class);
  }
}
