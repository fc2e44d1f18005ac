package com.dravitec.android.App.ui.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dravitec.android.App.R
import com.dravitec.android.App.ui.activity.phone.PhoneStartActivity
import com.dravitec.android.App.ui.adapter.PhoneSelfAdapter
import com.dravitec.android.App.ui.widget.FullyLinearLayoutManager
import com.dravitec.android.App.ui.widget.HeaderScrollHelper
import com.dravitec.android.App.ui.widget.header.HeaderViewPagerTwo
import com.dravitec.android.App.ui.widget.phone.OnActivityResult
import com.dravitec.android.App.utils.phonedetection.PhoneSelfUtils

/**
 * <pre>
 *     desc   : 检测开始页的检测项列表 (the items under the start screen's header)
 * </pre>
 */
class PhoneSelfStartFragment : Fragment(), HeaderScrollHelper.ScrollableContainer, OnActivityResult {

    var mScrollableLayout: HeaderViewPagerTwo? = null
    var mSelfAdapter: PhoneSelfAdapter? = null

    fun newInstance(scrollableLayout: HeaderViewPagerTwo): Fragment {
        mScrollableLayout = scrollableLayout
        return this
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The start screen hands its activity results to this fragment.
        (context as PhoneStartActivity).setmOnActivityResult(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_phone, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mSelfAdapter = PhoneSelfAdapter()
        val recycle = view.findViewById<RecyclerView>(R.id.phoneSelfRecycle)
        recycle.layoutManager = FullyLinearLayoutManager(context)
        recycle.adapter = mSelfAdapter
        mSelfAdapter!!.setNewData(PhoneSelfUtils.phoneList(context))
    }

    override fun getScrollableView(): View {
        return view!!.findViewById<RecyclerView>(R.id.phoneSelfRecycle)
    }

    // The start screen only lists the items; the checks and their results belong to
    // PhoneDetectionActivity, so a result reaching the start screen needs nothing here.
    override fun OnActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }
}
