/*
 * Registers the pay group's three charge screens as activities: coin charging and two month-charge
 * variants. Each one has its own key, and every key is already lower case, so the key and the
 * stored path match.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.qq.reader.common.charge.BookCoinChargeActivity;
import com.qq.reader.common.charge.BookMonthChargeActivity;
import com.qq.reader.common.charge.BookMonthChargeActivityForHw;

import java.util.Map;

public class ARouter$$Group$$pay implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/pay/charge/coin", RouteMeta.build(RouteType.ACTIVITY, BookCoinChargeActivity.class, "/pay/charge/coin", "pay", null, -1, Integer.MIN_VALUE));
        atlas.put("/pay/charge/month", RouteMeta.build(RouteType.ACTIVITY, BookMonthChargeActivity.class, "/pay/charge/month", "pay", null, -1, Integer.MIN_VALUE));
        // month_hw points to a different class from month. The caller picks the variant by
        // choosing the key, because nothing in this map chooses one automatically.
        atlas.put("/pay/charge/month_hw", RouteMeta.build(RouteType.ACTIVITY, BookMonthChargeActivityForHw.class, "/pay/charge/month_hw", "pay", null, -1, Integer.MIN_VALUE));
    }
}
