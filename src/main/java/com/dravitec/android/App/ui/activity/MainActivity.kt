/*
 * Builds its list in code rather than from a layout. Each pair in entries supplies a row's label
 * and the ARouter path opened when that row is tapped.
 */
package com.dravitec.android.App.ui.activity

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.company.common.base.BaseActivity

/**
 * 首页：列出各个页面，点击按路由打开
 */
@Route(path = "/app/main")
class MainActivity : BaseActivity() {

    /**
     * The tapped position indexes straight back into this array, so each label must stay paired
     * with its own path. For example, position 2 opens /app/searchphone.
     */
    private val entries = arrayOf(
            "手机检测" to "/app/phonestartsx",
            "手机自检" to "/app/phoneself",
            "搜索机型" to "/app/searchphone",
            "设置" to "/app/setting")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = ListView(this)
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, entries.map { it.first })
        // The screen is not finished, so it stays underneath the opened page.
        list.setOnItemClickListener { _, _, position, _ ->
            ARouter.getInstance().build(entries[position].second).navigation(this)
        }
        setContentView(list)
    }
}
