/*
 * Searches phone models as the user types and lists the matches. Text changes are debounced and
 * sent through queryData to the presenter. The result comes back in onResponseSearch, which
 * rebuilds newList and hands it to mSearchAdapter, so the list the click handler indexes is the
 * list the adapter shows. The keyboard search action also queries directly, and an empty field
 * clears the list. Tapping a row opens it through OrderUtils.openWel with that item's category,
 * brand and device ids.
 */
package com.dravitec.android.App.ui.activity

import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.StringUtils
import com.company.common.utils.SimpleTitleBarBuilder
import com.jakewharton.rxbinding2.widget.RxTextView
import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent
import com.dravitec.android.App.R
import com.dravitec.android.App.base.BaseMvpJkxClientActivity
import com.dravitec.android.App.mvp.contract.ISearchContract
import com.dravitec.android.App.mvp.model.response.BrandFBean
import com.dravitec.android.App.mvp.model.response.PhoneBean
import com.dravitec.android.App.mvp.presenter.ISearchPresenter
import com.dravitec.android.App.ui.adapter.de.CommonSearchAdapter
import com.dravitec.android.App.utils.web.OrderUtils

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_search_phone.*

@Route(path = "/app/searchphone")
class SearchPhoneActivity : BaseMvpJkxClientActivity<ISearchContract.View, ISearchPresenter>(), ISearchContract.View {
    // Current results, replaced by a new list on each response and read by position in the row
    // click handler.
    private var newList: ArrayList<PhoneBean>? = null
    // Page number sent with every search request.
    private var page = 1
    private var mSearchAdapter: CommonSearchAdapter? = null
    // The search-as-you-type subscription, disposed with the screen.
    private var mSearchDisposable: Disposable? = null


    // initData must run before initListener, because initListener dereferences mSearchAdapter with
    // !! and would throw if the adapter had not been created yet.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_phone)
        initTitleView()
        initData()
        initListener()
    }

    // Disposing the subscription stops the debounced stream from calling queryData or touching
    // views after the activity is destroyed.
    override fun onDestroy() {
        super.onDestroy()
        mSearchDisposable?.dispose()
    }

    private fun initData() {
        newList = ArrayList()
        mSearchAdapter = CommonSearchAdapter()
        mRecycleSearch.layoutManager = LinearLayoutManager(this)
        mRecycleSearch.adapter = mSearchAdapter
    }

    private fun initListener() {
        mTvCancel.setOnClickListener {
            finish()
        }
        mIvCleanPhone.setOnClickListener {
            mEditSearch.setText("")
        }
        mEditSearch.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(sa: Editable) {
                // Shows the clear icon on the first character and hides it once the field is
                // empty; while text stays non-empty and the icon is already visible, nothing
                // changes.
                if (!TextUtils.isEmpty(sa) && mIvCleanPhone.visibility == View.GONE) {
                    mIvCleanPhone.visibility = View.VISIBLE
                } else if (TextUtils.isEmpty(sa)) {
                    mIvCleanPhone.visibility = View.GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

        })
        // Returning true for the search action consumes it, so the keyboard's default handling
        // does not run, while other actions fall through. This path queries at once, separately
        // from the debounced stream below.
        mEditSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                queryData(mEditSearch.text.toString())
                true
            }else{
                false
            }
        }

        // Any exception from a position outside newList or from opening the item is caught and
        // printed, so the tap does not crash the screen.
        mSearchAdapter!!.setOnItemClickListener { adapter, view, position ->
            try {
                if (newList != null && newList!!.size > 0) {
                    val phone = newList!![position]
                    if (phone != null) {
                        OrderUtils.openWel(phone.categoryId, phone.brandId,
                                phone.deviceId, null)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // debounce waits for 300 ms without typing: entering "abc" with keystrokes 100 ms apart
        // yields one query for "abc", sent 300 ms after the last key. debounce emits on RxJava's
        // computation scheduler, so observeOn moves handling back to the main thread before views
        // and the presenter are used.
        RxTextView.textChangeEvents(mEditSearch)
                .debounce(300,TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<TextViewTextChangeEvent>{
                    override fun onNext(t: TextViewTextChangeEvent) {
                        // Reads the live field text rather than the event's text. An empty field
                        // passes null to the adapter, which clears the rows without sending a
                        // request.
                        if (StringUtils.isEmpty(mEditSearch.text.toString())) {//为空，清空列表
                            mSearchAdapter!!.setNewData(null)
                        } else {//不为空，模糊查询并显示
                            queryData(mEditSearch.text.toString())
                        }
                    }

                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                        // Kept so that onDestroy can cancel the subscription.
                        mSearchDisposable = d
                    }

                    override fun onError(e: Throwable) {
                    }

                })

    }

    // Called by both the debounced watcher and the keyboard search action; keyWord is passed
    // through unchanged together with the current page.
    fun queryData(keyWord: String?) {
        mPresenter.requestPhoneSearch(keyWord, page)
    }

    /**
     * 搜素无数据
     * @param data String
     */
    private fun setNoSearchTv(data: String) {
        // 转义用户输入，避免被当作 HTML 解析
        val str = "无“<font color='#FE5E23'>${TextUtils.htmlEncode(data)}</font>”相关型号，请换一个词试一试"
        // Html.fromHtml renders the font tag so that only the keyword is coloured, and the escaped
        // keyword stays literal text.
        mNoSearchTv.text = Html.fromHtml(str)
    }


    private fun initTitleView() {
        // The status bar spacer view is shown only on Android M (API 23) and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            tvStatusBar.visibility= View.VISIBLE
        }
        val titleBar = SimpleTitleBarBuilder.attach(this)
        titleBar.setTitleText("搜索").setLeftClickAsBack()
    }

    override fun createPresenter(): ISearchPresenter {
        return ISearchPresenter()
    }

    // Starts from a fresh list on every response, so results never accumulate across searches.
    // Only a successful response with a non-empty list counts as a hit. A failure, a null at any
    // level or zero items all show the empty view with the typed keyword.
    override fun onResponseSearch(isSuccess: Boolean, data: BrandFBean?) {
        newList = ArrayList()
        if (isSuccess && data != null && data.data != null && data.data.list != null && data.data.list.size > 0) {//有搜索结果
            newList!!.addAll(data.data.list)
            mRecycleSearch.visibility = View.VISIBLE
            mNoDataLl.visibility = View.GONE

        } else {//无搜索结果
            mRecycleSearch.visibility = View.GONE
            mNoDataLl.visibility = View.VISIBLE
            //设置显示相应搜索内容
            setNoSearchTv(mEditSearch.text.toString())
        }
        // Both branches pass newList, which stays empty on a miss, so rows from an earlier search
        // are cleared.
        mSearchAdapter!!.setNewData(newList)
        mSearchAdapter!!.notifyDataSetChanged()
    }
}
