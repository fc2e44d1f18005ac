package com.dravitec.android.App.ui.activity

import com.alibaba.android.arouter.facade.annotation.Route

/**
 * 网页：与 /app/web_js 相同，显示 "url" 参数的页面
 */
@Route(path = "/app/web")
class WebActivity : JsWebActivity()
