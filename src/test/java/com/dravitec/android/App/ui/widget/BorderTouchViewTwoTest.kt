package com.dravitec.android.App.ui.widget

import android.view.MotionEvent
import android.view.View
import com.dravitec.android.App.ui.widget.phone.BorderTouchViewTwo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The touch test view: the first touch is reported once, all border cells touched finish it once. */
@RunWith(RobolectricTestRunner::class)
class BorderTouchViewTwoTest {
    // 800 x 1400 px: the 8 x 14 grid has 100 px cells.
    private val view = BorderTouchViewTwo(RuntimeEnvironment.getApplication()).apply {
        measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1400, View.MeasureSpec.EXACTLY))
        layout(0, 0, 800, 1400)
    }
    private var clicks = 0
    private val finished = mutableListOf<View>()

    @Before
    fun listen() {
        view.setOnTouchClickListener { clicks++ }
        view.setOnTouchChangedListener { finished.add(it) }
    }

    private fun touch(action: Int, x: Int, y: Int) {
        val event = MotionEvent.obtain(0, 0, action, x.toFloat(), y.toFloat(), 0)
        view.dispatchTouchEvent(event)
        event.recycle()
    }

    private fun tap(col: Int, row: Int) {
        touch(MotionEvent.ACTION_DOWN, col * 100 + 50, row * 100 + 50)
        touch(MotionEvent.ACTION_UP, col * 100 + 50, row * 100 + 50)
    }

    @Test
    fun tappingEveryBorderCellFinishesOnce() {
        tap(3, 6) // an inner cell does not count
        assertEquals(1, clicks)
        val border = (0 until 14).flatMap { row -> (0 until 8).map { col -> col to row } }
                .filter { (col, row) -> col == 0 || row == 0 || col == 7 || row == 13 }
        assertEquals(40, border.size)
        border.dropLast(1).forEach { (col, row) -> tap(col, row) }
        assertTrue(finished.isEmpty())
        tap(border.last().first, border.last().second)
        assertEquals(listOf<View>(view), finished)
        border.forEach { (col, row) -> tap(col, row) }
        assertEquals(1, finished.size)
        assertEquals(1, clicks)
    }

    @Test
    fun oneSwipeAlongTheEdgeFinishes() {
        touch(MotionEvent.ACTION_DOWN, 50, 50)
        touch(MotionEvent.ACTION_MOVE, 750, 50)
        touch(MotionEvent.ACTION_MOVE, 750, 1350)
        touch(MotionEvent.ACTION_MOVE, 50, 1350)
        assertTrue(finished.isEmpty())
        touch(MotionEvent.ACTION_MOVE, 50, 50)
        touch(MotionEvent.ACTION_UP, 50, 50)
        assertEquals(listOf<View>(view), finished)
        assertEquals(1, clicks)
    }
}
