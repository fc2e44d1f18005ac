/*
 * Robolectric tests of the model search screen. The first test reaches it from the main list's
 * third row; the second builds it directly. Before each test, a local HTTP backend is started on a
 * free port, its address is stored as the base URL preference, and RxJava's computation scheduler
 * is routed to a TestScheduler. Typed text is therefore held until the test advances that clock.
 * The backend's reply is awaited by pumping the main looper. One test checks debounced typing, the
 * result rows and the order page URL. The other checks the search key, the no-result message,
 * clearing and cancelling.
 */
package com.dravitec.android.App.ui.activity

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.ListView
import backend.BackendStub
import com.blankj.utilcode.util.SPUtils
import com.dravitec.android.App.R
import com.dravitec.android.App.constant.UserPreference
import com.dravitec.android.App.testing.Screens
import com.sun.net.httpserver.HttpServer
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import kotlinx.android.synthetic.main.activity_search_phone.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/** Model search against the backend stand-in; the 300 ms debounce runs on a test clock. */
@RunWith(RobolectricTestRunner::class)
class SearchPhoneActivityTest {
    private lateinit var server: HttpServer
    private val clock = TestScheduler()
    private lateinit var base: String

    @Before
    fun startBackend() {
        // This is set before any activity is built, so operators that fetch the computation
        // scheduler get the test clock. stopBackend resets the handlers so later tests see the
        // normal schedulers.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        Screens.routeFromThisApp()
        // Port 0 is passed, so the real port is read back from the started server when the base
        // URL is built.
        server = BackendStub.start(0)
        base = "http://127.0.0.1:${server.address.port}/"
        // Stored through SPUtils, so the screens build their request and page URLs from it. The
        // order URL asserted below starts with the same base.
        SPUtils.getInstance().put(UserPreference.BASE_URL_SP, base)
    }

    @After
    fun stopBackend() {
        BackendStub.stop(server)
        RxJavaPlugins.reset()
    }

    /** Pumps the main looper until [done] holds (the backend answers on an io thread). */
    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            // Fails after 10 s of real time, naming the backend in the message.
            assertTrue("no answer from the backend", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // One more idle runs any main-thread work posted alongside the change that made done()
        // true.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun typedModelListsItsMatchesAndATapOpensItsOrderPage() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = main.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ListView
        // Row index 2 of the main list opens the search screen. The started intent is read from
        // the shadow, and the activity is built by hand with Screens.open.
        list.performItemClick(list.getChildAt(2), 2, 2)
        val search = Screens.open(Screens.nextStarted(main)) as SearchPhoneActivity

        search.mEditSearch.setText("mate")
        // The clear icon shows as soon as there is text, before the debounce window has passed.
        assertEquals(View.VISIBLE, search.mIvCleanPhone.visibility)
        // Advancing the test clock by exactly the 300 ms window releases the pending query.
        clock.advanceTimeBy(300, TimeUnit.MILLISECONDS)
        await { search.mRecycleSearch.childCount == 2 }
        assertEquals(View.GONE, search.mNoDataLl.visibility)
        // Two rows are expected, each showing a model name followed by its brand.
        assertEquals(listOf("华为 Mate 20", "华为", "华为 Mate 20 Pro", "华为"), Screens.texts(search.mRecycleSearch))

        // The second row, Mate 20 Pro, must open the order page with category 1, brand 1 and
        // device 1002.
        search.mRecycleSearch.getChildAt(1).performClick()
        val url = base + "order.html?categoryId=1&brandId=1&deviceId=1002"
        val web = Screens.open(Screens.nextStarted(search)) as JsWebActivity
        // The URL is checked twice: once as the intent extra, and once as what the WebView was
        // asked to load.
        assertEquals(url, web.intent.getStringExtra("url"))
        assertEquals(url, shadowOf(web.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
    }

    @Test
    fun searchKeyQueriesAtOnceNoResultShowsTheKeywordLiterallyClearAndCancel() {
        val search = Robolectric.buildActivity(SearchPhoneActivity::class.java).setup().get()
        // The markup characters in the keyword let the test check that the no-result message shows
        // them literally.
        search.mEditSearch.setText("<b>诺基亚")
        search.mEditSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH) // the debounce clock stays still
        await { search.mNoDataLl.visibility == View.VISIBLE }
        assertEquals(View.GONE, search.mRecycleSearch.visibility)
        assertEquals("无“<b>诺基亚”相关型号，请换一个词试一试", search.mNoSearchTv.text.toString())

        // Clearing empties the field and hides the clear icon. Cancel then finishes the screen.
        search.mIvCleanPhone.performClick()
        assertEquals("", search.mEditSearch.text.toString())
        assertEquals(View.GONE, search.mIvCleanPhone.visibility)
        search.mTvCancel.performClick()
        assertTrue(search.isFinishing)
    }
}
