/*
 * Shows the result of a phone self-check: it reads the abnormal and passed check items from the
 * launching intent, colours the header red or green, and fills a RecyclerView adapter with the
 * combined list. When abnormal items exist, the device is online and a device id is stored, the
 * presenter is asked for entries matching the comma-joined malfunction ids. onResponseSmsMyMal
 * turns each returned entry into a PhoneSelfBean in mRestList before the adapter is filled. In
 * every other case the adapter is filled at once without those entries. A scroll listener fades
 * the title bar from transparent to white, and a FinishXEvent posted on the EventBus closes the
 * screen.
 */
package com.dravitec.android.App.ui.activity.phone

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v4.graphics.ColorUtils
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.company.common.ui.widget.ClickImageView
import com.company.common.utils.ResUtils
import com.jaeger.library.StatusBarUtil
import com.dravitec.android.App.R
import com.dravitec.android.App.base.BaseMvpJkxClientActivity
import com.dravitec.android.App.bean.AbNormalBean
import com.dravitec.android.App.bean.PhoneSelfBean
import com.dravitec.android.App.constant.UserPreference
import com.dravitec.android.App.event.FinishXEvent
import com.dravitec.android.App.mvp.contract.IAbNormalContract
import com.dravitec.android.App.mvp.model.response.SmsByMalResponse
import com.dravitec.android.App.mvp.presenter.PhoneAbnormalPresenter
import com.dravitec.android.App.ui.adapter.AbNormalAllAdapter
import com.dravitec.android.App.utils.JkxStringUtils
import com.dravitec.android.App.utils.ToastUtil
import com.dravitec.android.App.utils.homeUtils.HomeUtils
import com.dravitec.android.App.utils.phonedetection.PhoneSelfUtils

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Registered with ARouter under this path, so other screens open it by the path string rather than
 * by class.
 */
@Route(path = "/app/abnornal")
class PhoneAbnormalActivity : BaseMvpJkxClientActivity<IAbNormalContract.View, PhoneAbnormalPresenter>(), IAbNormalContract.View {


    private var mContext: Context? = null
    private var mActivity: PhoneAbnormalActivity? = null
    private var mTitilStr: String = ""
    private var mAbAllAdapter: AbNormalAllAdapter? = null
    /**
     * Abnormal items from the "unusualList" extra; null when the extra is missing, and a non-empty
     * list selects the red header and the network request.
     */
    private var unusualList: MutableList<PhoneSelfBean>? = null
    private var successList: MutableList<PhoneSelfBean>? = null
    /**
     * Filled only by onResponseSmsMyMal; it starts empty in initData so initXdata can pass it even
     * when no request is made.
     */
    private var mRestList: MutableList<PhoneSelfBean>? = null
    /**
     * Handed to PhoneSelfUtils.abNormalAsse together with the three source lists; created empty in
     * initData.
     */
    private var mAllList: MutableList<AbNormalBean>? = null
    /**
     * Set in initView and read in initData for the display metrics, so initView has to run first.
     */
    private var wm: WindowManager? = null
    private var mResColors: Int = 0
    override fun createPresenter(): PhoneAbnormalPresenter = PhoneAbnormalPresenter()

    /**
     * The order matters: initView obtains wm before initData reads it, and initData may already
     * start the network request before EventBus registration.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_phone_abnormal)
        mContext = this@PhoneAbnormalActivity
        mActivity = this
        initView()
        initData()
        initListener()
        EventBus.getDefault().register(this@PhoneAbnormalActivity)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters what onCreate registered.
        EventBus.getDefault().unregister(this@PhoneAbnormalActivity)
    }

    /**
     * Delivered on the main thread because the handler finishes the activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun openFinishX(event: FinishXEvent) {
        this@PhoneAbnormalActivity.finish()
    }

    private fun initView() {
        // The status-bar spacer is shown and sized only on API 23+, where iniStatuColor makes the
        // status bar transparent over the header.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            findViewById<TextView>(R.id.tvStatusBarAb).visibility = View.VISIBLE
            initStatusHeight(findViewById<TextView>(R.id.tvStatusBarAb))
        }
        wm = getSystemService(Activity.WINDOW_SERVICE) as WindowManager
    }

    private fun initData() {
        mAbAllAdapter = AbNormalAllAdapter(mContext, null)
        val metrics: DisplayMetrics = DisplayMetrics()
        wm?.defaultDisplay?.getMetrics(metrics)
        // The screen width in pixels is what is passed to this setter.
        mAbAllAdapter?.setmHeightPixels(metrics.widthPixels)
        findViewById<RecyclerView>(R.id.abnormal_recycle).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.abnormal_recycle).adapter = mAbAllAdapter
        findViewById<RecyclerView>(R.id.abnormal_recycle).overScrollMode = View.OVER_SCROLL_NEVER
        // The native overscroll glow is turned off and replaced by the library's vertical bounce
        // effect.
        OverScrollDecoratorHelper.setUpOverScroll(findViewById<RecyclerView>(R.id.abnormal_recycle), OverScrollDecoratorHelper.ORIENTATION_VERTICAL)
        mAllList = mutableListOf()
        mRestList = mutableListOf()
        if (intent != null) {
            unusualList = intent.getParcelableArrayListExtra("unusualList")
            successList = intent.getParcelableArrayListExtra("successList")
            if (unusualList != null && !unusualList!!.isEmpty()) {
                mResColors = ResUtils.getColor(R.color.abnormal_red)
                iniStatuColor(R.color.abnormal_red)

                /**
                 * 根据检测到的异常请求设备
                 */
                val deviceId: String = SPUtils.getInstance().getString(UserPreference.PHONE_DETECTION_DEVICEID, "")
                // Ids are joined with commas and no trailing comma; for example, items with ids 3,
                // 7 and 9 give "3,7,9".
                val malfunctionIds = StringBuffer()
                for (index in 0 until unusualList!!.size) {
                    val strId: String = unusualList!![index].id.toString()
                    if (index == unusualList!!.size - 1) {
                        malfunctionIds.append(strId)
                    } else {
                        malfunctionIds.append("${strId},")
                    }
                }
                // The title counts the abnormal items; three items give "3个异常问题".
                mTitilStr = "${unusualList!!.size}个异常问题"
                // If the device is offline or no device id is stored, the list is shown without
                // the extra entries, and no loading indicator is started.
                if (NetworkUtils.isConnected()) {
                    if (JkxStringUtils.isNotBlank(deviceId)) {
                        // The loading indicator started here is hidden in onResponseSmsMyMal.
                        startLoading()
                        mPresenter.requestSmsMyMal(deviceId, malfunctionIds.toString())
                    } else {
                        initXdata()
                    }
                } else {
                    ToastUtil.show("无网络连接")
                    initXdata()
                }
            } else {
                mTitilStr = "您的手机非常健康"
                mResColors = ResUtils.getColor(R.color.abnormal_green)
                iniStatuColor(R.color.abnormal_green)
                initXdata()
            }
        }
        // The title is set after the branches; with no intent it stays the empty initial string.
        findViewById<TextView>(R.id.tv_simple_title_bar_title_abnormal).text = mTitilStr
    }

    /**
     * Paints the header in the given result colour and resets the back icon to its style for the
     * transparent bar.
     */
    private fun iniStatuColor(colors: Int) {
        findViewById<View>(R.id.abnormal_bg).setBackgroundColor(ResUtils.getColor(colors))
        findViewById<ClickImageView>(R.id.tv_simple_title_bar_left_text_abnormal).setBackgroundResource(R.drawable.icon_back_phone)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setColor(mActivity, ResUtils.getColor(R.color.transparent), 0)// 设置沉浸式
            StatusBarUtil.setDarkMode(mActivity)
            findViewById<TextView>(R.id.tvStatusBarAb).setBackgroundColor(ResUtils.getColor(R.color.transparent))
        }
    }

    private fun initListener() {
        findViewById<FrameLayout>(R.id.fralay_simple_title_bar_left_abnormal).setOnClickListener {
            this@PhoneAbnormalActivity.finish()
        }
        findViewById<ClickImageView>(R.id.tv_simple_title_bar_left_text_abnormal).setOnClickListener {
            this@PhoneAbnormalActivity.finish()
        }
        findViewById<RecyclerView>(R.id.abnormal_recycle).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                try {
                    // 第一个可见子项的position
                    val firstVisiblePosition = (findViewById<RecyclerView>(R.id.abnormal_recycle).layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    // 获取可视的第一个view
                    val topView = (findViewById<RecyclerView>(R.id.abnormal_recycle).layoutManager as LinearLayoutManager).findViewByPosition(firstVisiblePosition)
                    // This estimates the scroll offset by treating every row as tall as the first
                    // visible one. For example, at position 0 with top -120, the offset is 120; at
                    // position 2 with height 300 and top -50, it is 650.
                    val top: Int = topView!!.height * firstVisiblePosition - topView.top

                    val fadeHeight: Int
                    val top_height: Int
                    // Notch screens use a different pair of dimensions for the fade length and the
                    // threshold.
                    if (HomeUtils.hasNotchScreen(mActivity)) {
                        fadeHeight = ResUtils.getDimensionPixelSize(R.dimen.dete_top6)
                        top_height = ResUtils.getDimensionPixelSize(R.dimen.dete_top3)
                    } else {
                        fadeHeight = ResUtils.getDimensionPixelSize(R.dimen.dete_top5)
                        top_height = ResUtils.getDimensionPixelSize(R.dimen.dete_top4)
                    }
                    // top_h is how far the list has scrolled past the threshold; zero or less
                    // means the header is still in its resting position.
                    val top_h = top - top_height
                    // Only while the first row is visible does the bar fade; further down it is
                    // set to solid white.
                    if (firstVisiblePosition == 0) {
                        findViewById<TextView>(R.id.item_phone_abnormal_top_problem).visibility = View.VISIBLE
                        when {
                            // At rest the bar is transparent, the adapter shows its abnormal
                            // style, and the bar title is hidden while the in-list problem text is
                            // visible.
                            top_h <= 0 -> {
                                mAbAllAdapter!!.setShowAbNormal(true)
                                /**
                                 * 显示脉冲ab异常style
                                 */
                                findViewById<ClickImageView>(R.id.tv_simple_title_bar_left_text_abnormal).setBackgroundResource(R.drawable.icon_back_phone)
                                findViewById<LinearLayout>(R.id.abnormal_top).setBackgroundColor(Color.TRANSPARENT)//设置透明
                                StatusBarUtil.setDarkMode(mActivity)
                                findViewById<TextView>(R.id.tv_simple_title_bar_title_abnormal).visibility = View.GONE
                                findViewById<TextView>(R.id.item_phone_abnormal_top_problem).visibility = View.VISIBLE
                            }
                            // Fade band: top_h from 1 to fadeHeight - 1.
                            top_h in 1..(fadeHeight - 1) -> {
                                findViewById<TextView>(R.id.tv_simple_title_bar_title_abnormal).setTextColor(resources.getColor(R.color.white))
                                findViewById<TextView>(R.id.tv_simple_title_bar_title_abnormal).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.item_phone_abnormal_top_problem).visibility = View.GONE
                                mAbAllAdapter!!.setShowAbNormal(false)

                                // The fraction is top_h over fadeHeight to two decimals; for
                                // example, top_h 60 and fadeHeight 200 give 0.30, which blends a
                                // 30% white over transparent.
                                val percentf: Float = HomeUtils.divto(top_h, fadeHeight, 2)
                                /**
                                 * 背景由透明渐变为白色，超过0.7时切换为黑色
                                 */
                                findViewById<LinearLayout>(R.id.abnormal_top).setBackgroundColor(ColorUtils.blendARGB(0, Color.WHITE, percentf))
                                // Between 0.5 and 0.7 neither branch runs, so the icon, title
                                // colour and status-bar mode keep whatever the previous frame set.
                                if (percentf.toDouble() > 0.7) {
                                    findViewById<ClickImageView>(R.id.tv_simple_title_bar_left_text_abnormal).setBackgroundResource(R.drawable.ic_back)
                                    findViewById<TextView>(R.id.tv_simple_title_bar_title_abnormal).setTextColor(resources.getColor(R.color.black))
                                    StatusBarUtil.setLightMode(mActivity)
                                }

                                /**
                                 * 白色
                                 */
                                if (percentf.toDouble() < 0.5) {
                                    findViewById<TextView>(R.id.tv_simple_title_bar_title_abnormal).setTextColor(resources.getColor(R.color.white))
                                    findViewById<ClickImageView>(R.id.tv_simple_title_bar_left_text_abnormal).setBackgroundResource(R.drawable.icon_back_phone)
                                    StatusBarUtil.setDarkMode(mActivity)
                                }

                            }
                            else -> {
                                // Past the band the bar is solid white, with the dark style of a
                                // fade past 0.7, even when one fling skipped the band.
                                findViewById<LinearLayout>(R.id.abnormal_top).setBackgroundColor(Color.WHITE)
                                findViewById<ClickImageView>(R.id.tv_simple_title_bar_left_text_abnormal).setBackgroundResource(R.drawable.ic_back)
                                findViewById<TextView>(R.id.tv_simple_title_bar_title_abnormal).setTextColor(resources.getColor(R.color.black))
                                StatusBarUtil.setLightMode(mActivity)

                            }
                        }
                    } else {
                        // Once the first row has scrolled away, the bar stays solid white with the
                        // dark back icon and the title visible.
                        findViewById<LinearLayout>(R.id.abnormal_top).setBackgroundColor(Color.WHITE)
                        StatusBarUtil.setLightMode(mActivity)
                        findViewById<ClickImageView>(R.id.tv_simple_title_bar_left_text_abnormal).setBackgroundResource(R.drawable.ic_back)
                        findViewById<TextView>(R.id.tv_simple_title_bar_title_abnormal).visibility = View.VISIBLE
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        })
    }

    /**
     * Builds one PhoneSelfBean per returned entry, with itemType 0, and copies promotion prices
     * only when a promotion is present. The list is then filled and loading hidden even when data
     * or its sms list is null, so a failed request still shows the result.
     */
    override fun onResponseSmsMyMal(isSuccess: Boolean, data: SmsByMalResponse?) {
        try {
            if (data?.data?.sms != null && data.data?.sms!!.size > 0) {
                val smsList = data.data?.sms
                for (index in 0 until smsList!!.size) {
                    val sms = smsList[index]
                    val bean = PhoneSelfBean()
                    bean.id = sms.malfunctionId
                    bean.malfunctionName = sms.malfunctionName
                    bean.method = sms.method
                    bean.period = sms.period
                    bean.warrantyPeriod = sms.warrantyPeriod
                    bean.urlToOrder = sms.urlToOrder
                    bean.itemType = 0
                    bean.price = sms.price
                    bean.officialPrice = sms.officialPrice
                    val promotion = sms.promotionInfo
                    if (promotion != null) {
                        val promotionInfoBean = PhoneSelfBean.PromotionInfoBean()
                        promotionInfoBean.price = promotion.price
                        promotionInfoBean.promotionPrice = promotion.promotionPrice
                        bean.promotionInfo = promotionInfoBean
                    }
                    // Each bean is added to mRestList through PhoneSelfUtils.addList, which
                    // initXdata then merges into the adapter data.
                    PhoneSelfUtils.addList(mRestList, bean)
                }
            }
            initXdata()
            stopLoading()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Builds the adapter data from mAllList, unusualList, successList and mRestList, then gives
     * the adapter this activity and the passed items.
     */
    private fun initXdata() {
        mAbAllAdapter?.setNewData(PhoneSelfUtils.abNormalAsse(mAllList, unusualList, successList, mRestList))
        mAbAllAdapter!!.setActivity(this@PhoneAbnormalActivity)
        mAbAllAdapter!!.setSuccessList(successList)
    }


    /**
     * Thin wrapper over the base activity's showLoading, paired with stopLoading.
     */
    private fun startLoading() {
        showLoading()
    }

    private fun stopLoading() {
        hideLoading()
    }

}
