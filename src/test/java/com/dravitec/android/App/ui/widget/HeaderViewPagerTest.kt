package com.dravitec.android.App.ui.widget

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.LinearLayout
import com.dravitec.android.App.ui.widget.header.HeaderViewPagerTwo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The header pager's scroll stays within 0..header height; the list below scrolls only once the header is gone. */
@RunWith(RobolectricTestRunner::class)
class HeaderViewPagerTest {
    private val context = RuntimeEnvironment.getApplication()
    private val list = TopAwareView(context)

    /** A 480 x 800 pager with a 300 px header over the list. */
    private fun <T : HeaderViewPager> laidOut(pager: T): T {
        pager.addView(View(context), LinearLayout.LayoutParams(MATCH_PARENT, 300))
        pager.addView(list, LinearLayout.LayoutParams(MATCH_PARENT, 0, 1f))
        pager.setCurrentScrollableContainer(object : HeaderScrollHelper.ScrollableContainer {
            override fun getScrollableView(): View = list
        })
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        pager.layout(0, 0, 480, pager.measuredHeight)
        return pager
    }

    private fun drag(pager: View, vararg ys: Int) {
        ys.forEachIndexed { i, y ->
            val action = if (i == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_MOVE
            val event = MotionEvent.obtain(0, i * 10L, action, 100f, y.toFloat(), 0)
            pager.dispatchTouchEvent(event)
            event.recycle()
        }
        val up = MotionEvent.obtain(0, ys.size * 10L, MotionEvent.ACTION_UP, 100f, ys.last().toFloat(), 0)
        pager.dispatchTouchEvent(up)
        up.recycle()
    }

    @Test
    fun scrollIsClampedToTheHeaderHeight() {
        val pager = laidOut(HeaderViewPager(context))
        assertEquals(800, list.height) // the list gets the whole screen once the header is gone
        pager.scrollTo(0, 1000)
        assertEquals(300, pager.scrollY)
        pager.scrollBy(0, -1000)
        assertEquals(0, pager.scrollY)
    }

    @Test
    fun dragMovesTheHeaderFirstAndBringsItBackOnlyAtTheListTop() {
        val pager = laidOut(HeaderViewPager(context))
        drag(pager, 700, 650, 100)
        assertEquals(300, pager.scrollY)

        list.atTop = false
        drag(pager, 100, 150, 700)
        assertEquals(300, pager.scrollY) // the list gets the drag

        list.atTop = true
        drag(pager, 100, 150, 700)
        assertEquals(0, pager.scrollY)
    }

    @Test
    fun smoothScrollSlidesToEitherEndAndReportsIt() {
        val pager = laidOut(HeaderViewPagerTwo(context))
        val slides = mutableListOf<Triple<Int, Int, Boolean>>()
        pager.setOnScrollListenerSlide(object : HeaderViewPagerTwo.OnScrollListenerSlide {
            override fun onScroll(scrolledY: Int, maxY: Int, slideDown: Boolean) {
                slides.add(Triple(scrolledY, maxY, slideDown))
            }
        })
        pager.smoothScrollTo(true)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        pager.computeScroll()
        assertEquals(300, pager.scrollY)
        assertEquals(Triple(300, 300, true), slides.last())

        pager.setSlideBottomY()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        pager.computeScroll()
        assertEquals(0, pager.scrollY)
        assertTrue(!slides.last().third)
    }
}
