/*
 * Runs the search and repair-quote presenters against a local HTTP backend started on a port the
 * system picks. Each test starts the server, points the base URL preference at it, attaches a view
 * that records the presenter's answer, and polls the main looper until that answer arrives.
 * Results are checked for a match, for no match and for a stopped server.
 */
package com.dravitec.android.App.mvp.presenter

import android.os.Looper
import backend.BackendStub
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.dravitec.android.App.constant.UserPreference
import com.dravitec.android.App.mvp.contract.IAbNormalContract
import com.dravitec.android.App.mvp.contract.ISearchContract
import com.dravitec.android.App.mvp.model.response.BrandFBean
import com.dravitec.android.App.mvp.model.response.SmsByMalResponse
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The search and repair-quote presenters against the backend stand-in on a free port. */
@RunWith(RobolectricTestRunner::class)
class PresenterBackendTest {
    private lateinit var server: HttpServer

    @Before
    fun startBackend() {
        // Initialises the utility library with the test application before any preference is
        // written.
        Utils.init(RuntimeEnvironment.getApplication())
        // Port 0 lets the system pick a free port; the actual one is read back on the next line.
        server = BackendStub.start(0)
        SPUtils.getInstance().put(UserPreference.BASE_URL_SP, "http://127.0.0.1:${server.address.port}/")
    }

    @After
    fun stopBackend() {
        BackendStub.stop(server)
    }

    /** Runs the main looper until the presenter has answered. */
    private fun <T> await(answer: () -> T?): T {
        // Gives up after 10 s, idling the main looper and checking the answer every 20 ms; the
        // first non-null answer is returned.
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            // Idling first runs any result already posted to the main thread before the check.
            answer()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("the presenter did not answer")
    }

    private fun search(keyWord: String): Pair<Boolean, BrandFBean?> {
        var answer: Pair<Boolean, BrandFBean?>? = null
        val presenter = ISearchPresenter()
        presenter.attachView(object : ISearchContract.View {
            override fun onResponseSearch(isSuccess: Boolean, data: BrandFBean?) {
                answer = isSuccess to data
            }
        })
        presenter.requestPhoneSearch(keyWord, 1)
        return await { answer }
    }

    private fun quotes(deviceId: String, ids: String): Pair<Boolean, SmsByMalResponse?> {
        var answer: Pair<Boolean, SmsByMalResponse?>? = null
        val presenter = PhoneAbnormalPresenter()
        presenter.attachView(object : IAbNormalContract.View {
            override fun onResponseSmsMyMal(isSuccess: Boolean, data: SmsByMalResponse?) {
                answer = isSuccess to data
            }
        })
        presenter.requestSmsMyMal(deviceId, ids)
        return await { answer }
    }

    @Test
    fun matchingKeywordListsTheMatchingModelsAndQuotesAreFiltered() {
        val (ok, data) = search("mate")
        assertTrue(ok)
        // Only these two models come back for "mate", in this order.
        assertEquals(listOf("华为 Mate 20", "华为 Mate 20 Pro"), data!!.data.list.map { it.deviceName })
        assertEquals("1001", data.data.list[0].deviceId)

        val (quoted, sms) = quotes("1001", "2,7")
        assertTrue(quoted)
        val items = sms!!.data.sms
        // Asking for ids 2 and 7 yields exactly those malfunctions, in that order.
        assertEquals(listOf(2, 7), items.map { it.malfunctionId })
        assertEquals("指纹识别失灵", items[0].malfunctionName)
        assertEquals("629", items[1].promotionInfo.promotionPrice)
    }

    @Test
    fun noMatchGivesAnEmptyList() {
        val (ok, data) = search("诺基亚")
        assertTrue(ok)
        // A search with no match still succeeds, with an empty list rather than null.
        assertTrue(data!!.data.list.isEmpty())

        val (quoted, sms) = quotes("1002", "2,7")
        assertTrue(quoted)
        // A device with no quotes also succeeds with an empty list.
        assertTrue(sms!!.data.sms.isEmpty())
    }

    @Test
    fun backendDownGivesFailure() {
        // With the server stopped, both presenters report failure with null data.
        BackendStub.stop(server)
        val (ok, data) = search("mate")
        assertFalse(ok)
        assertNull(data)
        val (quoted, sms) = quotes("1001", "2,7")
        assertFalse(quoted)
        assertNull(sms)
    }
}
