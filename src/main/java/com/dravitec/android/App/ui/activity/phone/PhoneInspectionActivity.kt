/*
 * Runs the phone self-check screen. It fills a three-column grid from
 * PhoneSelfUtils.phoneSystemList, shows the device model and embeds PhoneSelfNewFragment inside a
 * HeaderViewPager. It also drives a CircleProgress ring whose value comes only from PhoneSelfEvent
 * posts over EventBus. Taps on the ring and activity results go to listeners that outside code
 * installs through the two setters.
 */
package com.dravitec.android.App.ui.activity.phone

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.DeviceUtils
import com.company.common.utils.SimpleTitleBarBuilder
import com.dravitec.android.App.R
import com.dravitec.android.App.base.BaseMvpJkxClientActivity
import com.dravitec.android.App.event.PhoneSelfEvent
import com.dravitec.android.App.mvp.contract.PhoneSelfContract
import com.dravitec.android.App.mvp.presenter.PhonePresenter
import com.dravitec.android.App.ui.adapter.PhoneSystemAdapter
import com.dravitec.android.App.ui.fragment.PhoneSelfNewFragment
import com.dravitec.android.App.ui.widget.HeaderViewPager
import com.dravitec.android.App.ui.widget.phone.CircleProgress
import com.dravitec.android.App.ui.widget.phone.OnActivityResult
import com.dravitec.android.App.ui.widget.phone.OnStartClicListener
import com.dravitec.android.App.utils.phonedetection.PhoneSelfUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/app/phoneself")
class PhoneInspectionActivity : BaseMvpJkxClientActivity<PhoneSelfContract.View, PhonePresenter>(), PhoneSelfContract.View {

    override fun createPresenter(): PhonePresenter = PhonePresenter()


    var mSystemAdapter: PhoneSystemAdapter? = null
    private var mIndex = 0
    /**
     * Step size for each checked item; initView replaces this default.
     */
    private var mProgressVol = 8
    /**
     * Receives ring taps; if nothing is set, a tap does nothing.
     */
    var mStartListener: OnStartClicListener? = null
    /**
     * Must be set before any activity result arrives, since onActivityResult dereferences it with
     * !!.
     */
    var mOnActivityResult: OnActivityResult? = null


    fun setStartClickListener(listener: OnStartClicListener) {
        this.mStartListener = listener
    }

    fun setmOnActivityResult(listener: OnActivityResult) {
        this.mOnActivityResult = listener
    }

    private var mPhoneListSize: Int = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_phone_inspection)
        initView()
        // Registration comes after initView so the ring exists before any PhoneSelfEvent is
        // delivered, and onDestroy undoes it.
        EventBus.getDefault().register(this)
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


    /**
     * MAIN delivery lets the handler touch views; it takes the value from the event, not from
     * mProgressVol.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun phoneEventBus(event : PhoneSelfEvent) {
        val circle = findViewById<CircleProgress>(R.id.circle_progress_bar)
        circle.setValue(event.mProgressVol)
    }


    fun initView() {
        // The status bar spacer is shown and sized only on API 23 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            findViewById<TextView>(R.id.tvStatusBar).visibility = View.VISIBLE
            initStatusHeight(findViewById<TextView>(R.id.tvStatusBar))
        }
        SimpleTitleBarBuilder.attach(this@PhoneInspectionActivity)
                .setTitleText("手机自检")
                .setLeftClickAsBack()

        mSystemAdapter = PhoneSystemAdapter()
        findViewById<RecyclerView>(R.id.phone_system_recycle).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.phone_system_recycle).adapter = mSystemAdapter
        mSystemAdapter!!.setNewData(PhoneSelfUtils.phoneSystemList(this))

        findViewById<TextView>(R.id.phone_system_model).text = DeviceUtils.getModel()

        mPhoneListSize = PhoneSelfUtils.phoneList(this).size
        // Integer division: with 12 items the step is 100 / 12 = 8, so twelve steps total 96
        // rather than 100.
        mProgressVol = 100 / mPhoneListSize


        // 获取 fragment处理
        val fragment = PhoneSelfNewFragment()
        val mHeaderViewPager = findViewById<HeaderViewPager>(R.id.phonescrollableLayout)
        // The returned object serves both as the fragment placed in the frame and as the pager's
        // scrollable container.
        val mScrollableHelper = fragment.newInstance(mHeaderViewPager)
        // commitAllowingStateLoss commits even after the state is saved, so the change can be lost
        // if the activity is restored.
        supportFragmentManager.beginTransaction().replace(R.id.phoneframelayout, mScrollableHelper).commitAllowingStateLoss()
        findViewById<HeaderViewPager>(R.id.phonescrollableLayout).setCurrentScrollableContainer(mScrollableHelper)
        // 点击圆环开始自检
        findViewById<CircleProgress>(R.id.circle_progress_bar).setOnClickListener { mStartListener?.onClicListener() }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards every result unchanged to the registered listener.
        mOnActivityResult!!.OnActivityResult(requestCode, resultCode, data)
    }
}
