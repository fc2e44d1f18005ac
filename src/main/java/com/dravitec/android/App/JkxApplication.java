package com.dravitec.android.App;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.Utils;
import com.company.common.utils.ResUtils;

/**
 * Starts the router, the utility library (permissions, preferences) and the common module's
 * resource access for the whole app.
 */
public class JkxApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        ResUtils.init(this);
        ARouter.init(this);
    }
}
