/*
 * Registers the nine activity routes of the profile group. These cover account, history, level,
 * messages, skin detail and management, reading gene, sign-in details and suggestions. Each key is
 * stored with its path lowercased and with group profile, no parameter types, priority -1 and the
 * Integer.MIN_VALUE extra.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.qq.reader.activity.OnlineHistoryActivity;
import com.qq.reader.activity.ProfileAccountActivity;
import com.qq.reader.activity.ProfileLevelActivity;
import com.qq.reader.activity.SuggestActivity;
import com.qq.reader.module.Signup.SignDetailActivity;
import com.qq.reader.module.bookstore.qnative.activity.NativeSkinDetailActivity;
import com.qq.reader.module.bookstore.qnative.activity.NativeSkinManageActivity;
import com.qq.reader.module.feed.mypreference.MyReadingGeneActivity;
import com.qq.reader.module.qmessage.MessageActivity;

import java.util.Map;

public class ARouter$$Group$$profile implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/profile/account", RouteMeta.build(RouteType.ACTIVITY, ProfileAccountActivity.class, "/profile/account", "profile", null, -1, Integer.MIN_VALUE));
        atlas.put("/profile/history", RouteMeta.build(RouteType.ACTIVITY, OnlineHistoryActivity.class, "/profile/history", "profile", null, -1, Integer.MIN_VALUE));
        atlas.put("/profile/level", RouteMeta.build(RouteType.ACTIVITY, ProfileLevelActivity.class, "/profile/level", "profile", null, -1, Integer.MIN_VALUE));
        // /profile/message opens MessageActivity, a screen. This is separate from the
        // MessageDatabase provider registered under the message group.
        atlas.put("/profile/message", RouteMeta.build(RouteType.ACTIVITY, MessageActivity.class, "/profile/message", "profile", null, -1, Integer.MIN_VALUE));
        // nativeSkinDetail and nativeSkinManager keep camel case in the key but are lowercased in
        // the stored path, so the key and the RouteMeta path differ in case.
        atlas.put("/profile/nativeSkinDetail", RouteMeta.build(RouteType.ACTIVITY, NativeSkinDetailActivity.class, "/profile/nativeskindetail", "profile", null, -1, Integer.MIN_VALUE));
        atlas.put("/profile/nativeSkinManager", RouteMeta.build(RouteType.ACTIVITY, NativeSkinManageActivity.class, "/profile/nativeskinmanager", "profile", null, -1, Integer.MIN_VALUE));
        // readingGene is in the profile group, while MyFeedPreferenceActivity from the same
        // package is registered in the feed group, so the two are loaded separately.
        atlas.put("/profile/readingGene", RouteMeta.build(RouteType.ACTIVITY, MyReadingGeneActivity.class, "/profile/readinggene", "profile", null, -1, Integer.MIN_VALUE));
        atlas.put("/profile/signDetails", RouteMeta.build(RouteType.ACTIVITY, SignDetailActivity.class, "/profile/signdetails", "profile", null, -1, Integer.MIN_VALUE));
        atlas.put("/profile/suggest", RouteMeta.build(RouteType.ACTIVITY, SuggestActivity.class, "/profile/suggest", "profile", null, -1, Integer.MIN_VALUE));
    }
}
