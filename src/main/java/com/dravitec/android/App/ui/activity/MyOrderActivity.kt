/*
 * Registers MyOrderActivity at /app/myorder, adding nothing to BaseActivity.
 */
package com.dravitec.android.App.ui.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.company.common.base.BaseActivity

@Route(path = "/app/myorder")
class MyOrderActivity : BaseActivity()
