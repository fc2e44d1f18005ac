/*
 * Runs the start screen of phone self-detection: a three-column grid of system info, a device-name
 * label, a pulsing shadow behind a start circle and a sliding header layout that hosts
 * PhoneSelfStartFragment. Tapping the circle plays the circle_start effect and opens
 * PhoneDetectionActivity 500 ms later. The onClickOne flag blocks further taps until onResume. The
 * screen closes from either title-bar view or from a FinishEvent on EventBus; finish also cancels
 * a pending launch. Activity results are passed to whatever listener was set through
 * setmOnActivityResult.
 */
package com.dravitec.android.App.ui.activity.phone

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.support.v7.widget.GridLayoutManager
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.SPUtils
import com.company.common.utils.LogUtils
import com.jaeger.library.StatusBarUtil
import com.dravitec.android.App.R
import com.dravitec.android.App.base.BaseMvpJkxClientActivity
import com.dravitec.android.App.constant.UserPreference
import com.dravitec.android.App.event.FinishEvent
import com.dravitec.android.App.mvp.contract.PhoneSelfContract
import com.dravitec.android.App.mvp.presenter.PhonePresenter
import com.dravitec.android.App.ui.adapter.PhoneSystemAdapter
import com.dravitec.android.App.ui.fragment.PhoneSelfStartFragment
import com.dravitec.android.App.ui.widget.HeaderScrollHelper
import com.dravitec.android.App.ui.widget.header.HeaderViewPagerTwo
import com.dravitec.android.App.ui.widget.phone.OnActivityResult
import com.dravitec.android.App.ui.widget.phone.OnStartClicListener
import com.dravitec.android.App.utils.JkxStringUtils
import com.dravitec.android.App.utils.phonedetection.PhoneSelfUtils

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_phone_start.*

import rx.Observable
import rx.Subscription
import rx.functions.Action1

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Registered with ARouter under this path, so it can be opened by route string.
 */
@Route(path = "/app/phonestartsx")
class PhoneStartActivity : BaseMvpJkxClientActivity<PhoneSelfContract.View, PhonePresenter>(), PhoneSelfContract.View {
    override fun createPresenter(): PhonePresenter {
        return PhonePresenter()
    }
    var mSystemAdapter: PhoneSystemAdapter? = null
    /**
     * True while the arrow shows icon_phone_down; initDownUp reads it to choose the slide
     * direction, and both initDownUp and the slide listener write it.
     */
    var mDownUpImage = false
    var animationFadeIn: AlphaAnimation? = null
    var animationFadeOut: AlphaAnimation? = null
    /**
     * Length of each half of the pulse, so one full fade-out plus fade-in takes 3000 ms.
     */
    var BREATH_INTERVAL_TIME = 1500L  //呼吸灯间隔
    var mFirstFocus: Boolean = true
    /**
     * Cleared on the first circle tap so that a double tap cannot start detection twice; onResume
     * sets it again when the user comes back.
     */
    private var onClickOne: Boolean = true
    var mStartListener: OnStartClicListener? = null
    var mOnActivityResult:OnActivityResult? = null//onActivityResult
    public fun setStartClickListener(listener: OnStartClicListener) {
        mStartListener = listener
    }
    public fun setmOnActivityResult(listener: OnActivityResult){
        mOnActivityResult = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_phone_start)
        // initView must run before initLisetener, which sets a slide listener on the layout whose
        // scroll container initView sets, and before initAnimation, which starts on a view from
        // the same layout.
        initView()
        initLisetener()
        initAnimation()
        // Paired with the unregister in onDestroy so that openFinish gets FinishEvent only while
        // the activity exists.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * MAIN mode runs finish on the UI thread whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun openFinish(event: FinishEvent) {
        finish()
    }

    override fun onResume() {
        super.onResume()
        // Re-enables the start circle after a return from the detection screen.
        onClickOne = true
    }

    /**
     * Turns off the exit transition and drops a pending start of the detection screen for every
     * close path, including the title-bar buttons and FinishEvent.
     */
    override fun finish() {
        super.finish()
        // Zero resources remove the close animation.
        overridePendingTransition(0, 0)
        // If the screen closes within 500 ms of a tap, this stops the timer so the detection
        // screen is not opened afterwards.
        mStartSubscription?.unsubscribe()
    }

    /**
     * Holds the 500 ms timer that the circle tap starts, so that finish can cancel it.
     */
    private var mStartSubscription: Subscription? = null

    private fun initView() {
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setDarkMode(this)
        mSystemAdapter = PhoneSystemAdapter()
        phone_systemstart_recycle.layoutManager = GridLayoutManager(this@PhoneStartActivity, 3)
        phone_systemstart_recycle.adapter = mSystemAdapter
        mSystemAdapter!!.setNewData(PhoneSelfUtils.phoneSystemList(this@PhoneStartActivity))
        // An empty default means that a missing preference falls to the else branch.
        val model = SPUtils.getInstance().getString(UserPreference.PHONE_DETECTION_DEVICENAME, "")
        // A stored name is shown only if it is not blank and is not the generic phone label;
        // otherwise the label falls back to Build.MODEL.
        if (JkxStringUtils.isNotBlank(model) && model != "安卓手机"){
            phone_system_model_start.text = model
            phone_system_model_start.visibility = View.VISIBLE
        }else {
            // INVISIBLE rather than GONE keeps the label's space in the layout, so the measured
            // positions stay the same.
            phone_system_model_start.visibility = View.INVISIBLE
            phone_system_model_start.text = Build.MODEL
        }
        phone_system_start_downup.setImageResource(R.drawable.icon_phone_up)
        val mFragment = PhoneSelfStartFragment()
        val mHeadFragment = mFragment.newInstance(phonescrollableLayoutstart)
        // commitAllowingStateLoss lets the replace go through even if the state has already been
        // saved.
        this.supportFragmentManager.beginTransaction().replace(R.id.phoneframelayoutstrat, mHeadFragment).commitAllowingStateLoss()
        // Tells the header layout which container to check when deciding whether it may scroll.
        phonescrollableLayoutstart.setCurrentScrollableContainer(mHeadFragment as HeaderScrollHelper.ScrollableContainer)
    }

    /**
     * Runs once, guarded by mFirstFocus, on the first focus change, when the views have been laid
     * out and their screen positions can be read.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        try {
            if (mFirstFocus) {
                mFirstFocus = false
                val location = IntArray(2)
                phone_systemstarthx.getLocationOnScreen(location)//获取组件在屏幕中的位置  location[0]为x坐标, location[1]为y坐标
                val wm = this@PhoneStartActivity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val outMetrics = DisplayMetrics()
                wm.defaultDisplay.getMetrics(outMetrics)
                // Example: a display 1920 px high gives a half-height of 960; a 200 px block gives
                // a half of 100; a spacer whose top is at y = 400 then gets 960 - 100 - 400 = 460
                // px.
                val modelHeight = phone_systemstarthx.bottom - phone_systemstarthx.top
                val screenHeight = outMetrics.heightPixels / 2
                LogUtils.e(screenHeight)
                val modelHeightView = IntArray(2)
                phone_system_model_height.getLocationOnScreen(modelHeightView)
                val modelViewHeight = modelHeightView[1]
                val viewHeight = screenHeight - modelHeight / 2 - modelViewHeight
                // A result of zero or less leaves the spacer as it is.
                if (viewHeight > 0) {
                    val layoutParams = phone_system_model_height.layoutParams
                    layoutParams.height = viewHeight
                    // The spacer only needs height, so its width is kept at 1 px.
                    layoutParams.width = 1
                    phone_system_model_height.layoutParams = layoutParams
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initAnimation() {
        // Each animation starts the other when it ends, so alpha pulses between 0.1 and 1.0 for as
        // long as the view is attached.
        animationFadeIn = AlphaAnimation(0.1f, 1.0f)
        animationFadeIn!!.duration = BREATH_INTERVAL_TIME
        animationFadeOut = AlphaAnimation(1.0f, 0.1f)
        animationFadeOut!!.duration = BREATH_INTERVAL_TIME

        animationFadeIn!!.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {

            }

            override fun onAnimationEnd(ani: Animation) {
                phone_systemstart_shadow.startAnimation(animationFadeOut)
            }

            override fun onAnimationRepeat(ani: Animation) {
            }
        })
        animationFadeOut!!.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {

            }

            override fun onAnimationEnd(ani: Animation) {
                phone_systemstart_shadow.startAnimation(animationFadeIn)
            }

            override fun onAnimationRepeat(ani: Animation) {
            }
        })
        // The pulse starts by fading out from full opacity.
        phone_systemstart_shadow.startAnimation(animationFadeOut)
    }

    private fun initLisetener() {
        phone_systemstart_circle.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (onClickOne) {
                    onClickOne = false
                    // Both values are overwritten by getLocationInWindow.
                    val location = intArrayOf(1, 2)
                    phone_systemstart_circle.getLocationInWindow(location)
                    var screenY = location[1]
                    // Places the circle_start effect at the tapped circle's vertical position in
                    // the window.
                    circle_start.setmCircleY(screenY)
                    circle_start.start()
                    // The 500 ms delay lets the circle effect play before the detection screen
                    // opens.
                    mStartSubscription = Observable.timer(500, TimeUnit.MILLISECONDS).subscribe(object : Action1<Long> {
                        override fun call(t: Long?) {
                            startActivity(Intent(this@PhoneStartActivity, PhoneDetectionActivity::class.java))
                        }
                    })
                }
            }
        })
        fralay_simple_title_bar_left.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        fralay_simple_title_bar_Left_images.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        phone_system_start_downup_ll.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                initDownUp()
            }
        })
        phonescrollableLayoutstart.setOnScrollListenerSlide(object : HeaderViewPagerTwo.OnScrollListenerSlide {
            override fun onScroll(scrolledY: Int, maxY: Int, slideDown: Boolean) {
                // Only positions strictly between 0 and maxY count. With maxY = 600, sliding down
                // past 300 shows the down arrow, and sliding up while scrolledY is 300 or less
                // shows the up arrow.
                if (scrolledY in 1 until maxY) {//在1~maxY滑动才有效
                    try {
                        if (slideDown) {//向下滑动
                            if (scrolledY > maxY / 2) {
                                phone_system_start_downup.setImageResource(R.drawable.icon_phone_down)
                                mDownUpImage = true
                            }
                        } else {
                            if (maxY - scrolledY >= maxY / 2) {
                                phone_system_start_downup.setImageResource(R.drawable.icon_phone_up)
                                mDownUpImage = false
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })
        phonescrollableLayoutstart.setOnScrollListener(object : HeaderViewPagerTwo.OnScrollListener {
            override fun onScroll(dy: Int, allScrollY: Int) {
                if (dy > allScrollY-1){
                }
            }
        })
    }

    /**
     * Toggles the header position. The icon and mDownUpImage always end opposite to how they
     * started, so the next tap reverses the move.
     */
    private fun initDownUp() {
        if (mDownUpImage) {
            phone_system_start_downup.setImageResource(R.drawable.icon_phone_up)
            phonescrollableLayoutstart.setSlideBottomY()
            mDownUpImage = false
        } else {
            // The down-scroll flag is set on the layout before it slides to the top.
            phonescrollableLayoutstart.setmIsDownScll(true)
            phonescrollableLayoutstart.setSlideTopY()
            phone_system_start_downup.setImageResource(R.drawable.icon_phone_down)
            mDownUpImage = true
        }
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The listener is dereferenced with !!, so it must be set before any result comes back.
        mOnActivityResult!!.OnActivityResult(requestCode, resultCode, data)
    }

    /**
     * Bound to the main looper, so its scrolls run on the UI thread. A message with what 0 scrolls
     * with true, what 1 scrolls with false, and any other value is ignored.
     */
    private val mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when (msg?.what) {
                0 -> {
                    phonescrollableLayoutstart.smoothScrollTo(true)
                }
                1 -> {
                    phonescrollableLayoutstart.smoothScrollTo(false)
                }
            }
        }
    }
}
