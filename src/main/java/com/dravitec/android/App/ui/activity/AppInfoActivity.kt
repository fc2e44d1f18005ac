/*
 * Fills two text views from the package manager's entry for this app, under a title bar whose back
 * button closes the screen.
 */
package com.dravitec.android.App.ui.activity

import android.os.Bundle
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.company.common.base.BaseActivity
import com.company.common.utils.SimpleTitleBarBuilder
import com.dravitec.android.App.R

/**
 * 应用信息：应用名称和版本
 */
@Route(path = "/app/update")
class AppInfoActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_info)
        SimpleTitleBarBuilder.attach(this).setTitleText("应用信息").setLeftClickAsBack()
        // loadLabel returns the manifest label, or the package name when no label is set.
        findViewById<TextView>(R.id.tv_app_name).text = applicationInfo.loadLabel(packageManager)
        // Flags 0 asks only for the basic package info, which includes versionName.
        findViewById<TextView>(R.id.tv_app_version).text = "版本 " + packageManager.getPackageInfo(packageName, 0).versionName
    }
}
