/*
 * Forwards straight to the /app/main route and finishes itself, so pressing Back on the main
 * screen does not return here.
 */
package com.dravitec.android.App.ui.launcher

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.company.common.base.BaseActivity

/**
 * 启动页：打开首页后关闭
 */
@Route(path = "/app/launch")
class LaunchActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ARouter.getInstance().build("/app/main").navigation(this)
        finish()
    }
}
