/*
 * Registers the ting group's three activity routes: an audio book download screen, a listen zone
 * tab screen and a player screen. Every key is already lower case, so each key equals its stored
 * path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.qq.reader.activity.AudioBookDownloadActivity;
import com.qq.reader.module.dicovery.NativeListenZoneTabActivity;
import com.qq.reader.plugin.audiobook.PlayerActivity;

import java.util.Map;

public class ARouter$$Group$$ting implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/ting/download", RouteMeta.build(RouteType.ACTIVITY, AudioBookDownloadActivity.class, "/ting/download", "ting", null, -1, Integer.MIN_VALUE));
        atlas.put("/ting/listenzone", RouteMeta.build(RouteType.ACTIVITY, NativeListenZoneTabActivity.class, "/ting/listenzone", "ting", null, -1, Integer.MIN_VALUE));
        // The player screen comes from the audiobook plugin package, while the other two entries
        // point to activity and discovery classes.
        atlas.put("/ting/player", RouteMeta.build(RouteType.ACTIVITY, PlayerActivity.class, "/ting/player", "ting", null, -1, Integer.MIN_VALUE));
    }
}
