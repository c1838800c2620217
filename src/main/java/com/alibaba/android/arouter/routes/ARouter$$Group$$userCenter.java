/*
 * Maps the "/userCenter/login" path to a RouteMeta that marks PrimaryLoginActivity as an activity
 * destination, adding it to the atlas map passed to loadInto.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.brarato.ui.activity.login.PrimaryLoginActivity;

import java.util.Map;

public class ARouter$$Group$$userCenter implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Map.put replaces any entry already stored under this key.
    atlas.put("/userCenter/login", RouteMeta.build(RouteType.ACTIVITY, PrimaryLoginActivity.class, "/usercenter/login", "usercenter", null, -1, -2147483648));
  }
}
