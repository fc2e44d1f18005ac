/*
 * Registers the routes of the "app" group. Each entry binds a path string to an activity class,
 * and the routing library looks a path up in this table to decide which screen to open. The table
 * is filled only when loadInto is called with the library's route map, and nothing here starts an
 * activity itself. Three routes also declare named fields whose values the library can fill from
 * the navigation extras.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.dravitec.android.App.ui.activity.AppInfoActivity;
import com.dravitec.android.App.ui.activity.CouponUserActivity;
import com.dravitec.android.App.ui.activity.JsWebActivity;
import com.dravitec.android.App.ui.activity.KeepActivity;
import com.dravitec.android.App.ui.activity.LoginActivity;
import com.dravitec.android.App.ui.activity.MainActivity;
import com.dravitec.android.App.ui.activity.MapActivity;
import com.dravitec.android.App.ui.activity.MyOrderActivity;
import com.dravitec.android.App.ui.activity.MyUCouponActivity;
import com.dravitec.android.App.ui.activity.POrderActivity;
import com.dravitec.android.App.ui.activity.SearchActivity;
import com.dravitec.android.App.ui.activity.SearchPhoneActivity;
import com.dravitec.android.App.ui.activity.SettingActivity;
import com.dravitec.android.App.ui.activity.WebActivity;
import com.dravitec.android.App.ui.activity.phone.GyroSenerActivity;
import com.dravitec.android.App.ui.activity.phone.PhoneAbnormalActivity;
import com.dravitec.android.App.ui.activity.phone.PhoneCameraActivity;
import com.dravitec.android.App.ui.activity.phone.PhoneCameraTwoActivity;
import com.dravitec.android.App.ui.activity.phone.PhoneDetectionActivity;
import com.dravitec.android.App.ui.activity.phone.PhoneInspectionActivity;
import com.dravitec.android.App.ui.activity.phone.PhoneSelfOntouChActivity;
import com.dravitec.android.App.ui.activity.phone.PhoneSelfScreenChActivity;
import com.dravitec.android.App.ui.activity.phone.PhoneStartActivity;
import com.dravitec.android.App.ui.launcher.LaunchActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no state, so loadInto may be called more than once; a repeat call just puts fresh entries
 * under the same keys.
 */
public class ARouter$$Group$$app implements IRouteGroup {
  /**
   * Adds all 24 routes into the given map, keyed by path; Map.put replaces any existing entry
   * under one of these paths.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Every call passes the same path twice, as the map key and as the RouteMeta path, and names
    // "app" as the group. A new route must keep both strings identical and spelled exactly as
    // callers use them: "/app/abnornal" is found only with that spelling.
    atlas.put("/app/abnornal", RouteMeta.build(RouteType.ACTIVITY, PhoneAbnormalActivity.class, "/app/abnornal", "app", null, -1, Integer.MIN_VALUE));
    // A path and its class need not share a name: "/app/brands" opens POrderActivity, so look up
    // the class here rather than guessing it from the path.
    atlas.put("/app/brands", RouteMeta.build(RouteType.ACTIVITY, POrderActivity.class, "/app/brands", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/keep", RouteMeta.build(RouteType.ACTIVITY, KeepActivity.class, "/app/keep", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/launch", RouteMeta.build(RouteType.ACTIVITY, LaunchActivity.class, "/app/launch", "app", null, -1, Integer.MIN_VALUE));
    // The anonymous HashMap lists the fields the target declares, mapping each field name to a
    // type code; here it is field "a" with code 8. Routes that pass null declare no such fields.
    atlas.put("/app/login", RouteMeta.build(RouteType.ACTIVITY, LoginActivity.class, "/app/login", "app", new HashMap<String, Integer>() {{put("a", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/app/main", RouteMeta.build(RouteType.ACTIVITY, MainActivity.class, "/app/main", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/map", RouteMeta.build(RouteType.ACTIVITY, MapActivity.class, "/app/map", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/mycoupon", RouteMeta.build(RouteType.ACTIVITY, MyUCouponActivity.class, "/app/mycoupon", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/myorder", RouteMeta.build(RouteType.ACTIVITY, MyOrderActivity.class, "/app/myorder", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/phonedetetion", RouteMeta.build(RouteType.ACTIVITY, PhoneDetectionActivity.class, "/app/phonedetetion", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/phonegyrossener", RouteMeta.build(RouteType.ACTIVITY, GyroSenerActivity.class, "/app/phonegyrossener", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/phoneself", RouteMeta.build(RouteType.ACTIVITY, PhoneInspectionActivity.class, "/app/phoneself", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/phoneselfcamera", RouteMeta.build(RouteType.ACTIVITY, PhoneCameraActivity.class, "/app/phoneselfcamera", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/phoneselfcameratwo", RouteMeta.build(RouteType.ACTIVITY, PhoneCameraTwoActivity.class, "/app/phoneselfcameratwo", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/phoneselflcd", RouteMeta.build(RouteType.ACTIVITY, PhoneSelfScreenChActivity.class, "/app/phoneselflcd", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/phoneselftouch", RouteMeta.build(RouteType.ACTIVITY, PhoneSelfOntouChActivity.class, "/app/phoneselftouch", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/phonestartsx", RouteMeta.build(RouteType.ACTIVITY, PhoneStartActivity.class, "/app/phonestartsx", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/search", RouteMeta.build(RouteType.ACTIVITY, SearchActivity.class, "/app/search", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/searchphone", RouteMeta.build(RouteType.ACTIVITY, SearchPhoneActivity.class, "/app/searchphone", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/setting", RouteMeta.build(RouteType.ACTIVITY, SettingActivity.class, "/app/setting", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/update", RouteMeta.build(RouteType.ACTIVITY, AppInfoActivity.class, "/app/update", "app", null, -1, Integer.MIN_VALUE));
    // "mOrderId" carries the same code 8 as "a" and "url", so all three declared fields share one
    // kind.
    atlas.put("/app/usecoupon", RouteMeta.build(RouteType.ACTIVITY, CouponUserActivity.class, "/app/usecoupon", "app", new HashMap<String, Integer>() {{put("mOrderId", 8); }}, -1, Integer.MIN_VALUE));
    // WebActivity declares "url", while the "/app/web_js" route below passes null and declares no
    // fields.
    atlas.put("/app/web", RouteMeta.build(RouteType.ACTIVITY, WebActivity.class, "/app/web", "app", new HashMap<String, Integer>() {{put("url", 8); }}, -1, Integer.MIN_VALUE));
    // The two trailing arguments, -1 and Integer.MIN_VALUE, are the same on every route here; copy
    // them unchanged when adding a route.
    atlas.put("/app/web_js", RouteMeta.build(RouteType.ACTIVITY, JsWebActivity.class, "/app/web_js", "app", null, -1, Integer.MIN_VALUE));
  }
}
