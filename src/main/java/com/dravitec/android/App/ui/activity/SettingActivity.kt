/*
 * Settings screen that shows links and account actions according to flags stored in JkxSP. At
 * creation it reads the update flag for the red point and the login flag for the account-cancel
 * row and the logout button; these visibilities are set only in onCreate. The info row starts an
 * activity, and the web rows open pages through ARouter's "/app/web_js" route with a url extra.
 * Cancelling the account offers to dial a help number, while logging out clears the stored login,
 * posts a LoginEvent over EventBus and closes the screen.
 */
package com.dravitec.android.App.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SPUtils
import com.company.common.ui.widget.window.IosPopupDialog
import com.company.common.ui.widget.window.IosPopupPhoneDialog
import com.company.common.utils.SimpleTitleBarBuilder
import com.dravitec.android.App.R
import com.dravitec.android.App.base.BaseMvpJkxClientActivity
import com.dravitec.android.App.constant.UserPreference
import com.dravitec.android.App.event.LoginEvent
import com.dravitec.android.App.mvp.contract.ISettingContract
import com.dravitec.android.App.mvp.model.response.AppVersionResponse
import com.dravitec.android.App.mvp.presenter.SettingPresenter
import com.dravitec.android.App.sp.JkxSP

import kotlinx.android.synthetic.main.activity_setting.*

import org.greenrobot.eventbus.EventBus

/**
 * 设置页面
 */
@Route(path = "/app/setting")
class SettingActivity : BaseMvpJkxClientActivity<ISettingContract.View, SettingPresenter>(), ISettingContract.View {

    override fun createPresenter(): SettingPresenter {
        return SettingPresenter()
    }

    override fun onResponseAppUpdateData(isSuccess: Boolean, data: AppVersionResponse?) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        initTitleView()

        // A missing update flag counts as false. INVISIBLE hides the red point but keeps its
        // layout space.
        if (JkxSP.getInstance().sp.getBoolean(UserPreference.SP_IS_SHOW_UPDATE,false)){
            iv_setting_red_point.visibility = View.VISIBLE
        }else{
            iv_setting_red_point.visibility = View.INVISIBLE
        }

        // The same login flag drives this row and the logout button below, so both are shown or
        // hidden together.
        if (JkxSP.getInstance().sp.getBoolean(UserPreference.SP_IS_LOGIN)){//登录显示注销账号
            ll_setting_app_clear.visibility = View.VISIBLE
        }else{//未登录隐藏注销账号
            ll_setting_app_clear.visibility = View.GONE
        }

        if (JkxSP.getInstance().sp.getBoolean(UserPreference.SP_IS_LOGIN)){//登录显示退出登录
            tv_out_login.visibility = View.VISIBLE
        }else{//未登录隐藏退出登录
            tv_out_login.visibility = View.GONE
        }

        ll_setting_app_info.setOnClickListener {
            startActivity(AppInfoActivity::class.java)
        }

        //关于我们
        ll_setting_app_about.setOnClickListener {
            val jkxSP = JkxSP.getInstance()
            // isRealOs chooses between the real and the test about-page URL; both open the same
            // route.
            if (jkxSP.isRealOs) {
                ARouter.getInstance()
                        .build("/app/web_js")
                        .withString("url", UserPreference.WEB_URL_ABOUT_ME_REAL)
                        .navigation()
            } else {
                ARouter.getInstance()
                        .build("/app/web_js")
                        .withString("url", UserPreference.WEB_URL_ABOUT_ME_TEST)
                        .navigation()
            }
        }

        //隐私政策
        ll_setting_app_privacy_policy.setOnClickListener {
            ARouter.getInstance()
                    .build("/app/web_js")
                    .withString("url", UserPreference.WEB_URL_PRIVACY_POLICY)
                    .navigation()
        }

        //注销账号
        ll_setting_app_clear.setOnClickListener{
            //注销账号请拨打客服热线
            val dialog = IosPopupPhoneDialog(this@SettingActivity)
            dialog.setTitle("账号注销")
                    .setMessage("账号注销请拨打客服电话4000-000-000")
                    .setPositiveButton("拨打", View.OnClickListener {
                        // ACTION_DIAL opens the dialer with the number filled in and does not
                        // place the call. The number comes from SPUtils under HELP_PHONE_SP and
                        // falls back to HELP_PHONE when nothing is stored.
                        val intent = Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+SPUtils.getInstance().getString(UserPreference.HELP_PHONE_SP,
                            UserPreference.HELP_PHONE)))
                        startActivity(intent)
                    })
                    .setNegativeButton("取消", View.OnClickListener {  })
                    .show()
        }

        //退出登录
        tv_out_login.setOnClickListener {

            val dialog = IosPopupDialog(this@SettingActivity)
            dialog
                .setTitle("提示")
                .setMessage("是否退出登录")
                .setPositiveButton("确认", View.OnClickListener {
                    JkxSP.getInstance().clearLoginInfo();//清除登录信息
                    // The flag is read again after clearing rather than assumed false. Only when
                    // it now reads false is the logout event posted and the screen finished;
                    // otherwise the button stays visible and the confirm action ends there.
                    if (JkxSP.getInstance().sp.getBoolean(UserPreference.SP_IS_LOGIN)){//登录显示退出登录
                        tv_out_login.visibility = View.VISIBLE
                    }else{//未登录隐藏退出登录
                        // Posted on EventBus's default bus, so any subscriber registered there
                        // receives the logged-out state before this screen finishes.
                        EventBus.getDefault().post(LoginEvent(false))//发送登出事件
                        tv_out_login.visibility = View.GONE
                        showToast("退出成功")
                        finish()
                    }
                })
                .setNegativeButton("取消",View.OnClickListener {
                })
            // Lets a touch outside the dialog cancel it.
            dialog.setCanceledOnTouchOutside(true);
            dialog.show()

        }

    }

    private fun initTitleView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            tvStatusBar.visibility= View.VISIBLE
            // On API 23 and above the spacer is shown and also sized by initStatusHeight, whereas
            // the search screen only shows it.
            initStatusHeight(tvStatusBar)
        }
        val titleBar = SimpleTitleBarBuilder.attach(this)
        titleBar.setTitleText("设置").setLeftClickAsBack()
    }
}
