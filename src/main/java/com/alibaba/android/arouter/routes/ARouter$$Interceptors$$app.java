/*
 * Registers the app's single route interceptor with the routing library, which runs it during
 * navigation.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.facade.template.IInterceptorGroup;
import com.dravitec.android.App.aroute.ARouteInterceptor;

import java.util.Map;

public class ARouter$$Interceptors$$app implements IInterceptorGroup {
  @Override
  public void loadInto(Map<Integer, Class<? extends IInterceptor>> interceptors) {
    // Key 1 is this interceptor's priority; another interceptor needs a different key.
    interceptors.put(1, ARouteInterceptor.class);
  }
}
