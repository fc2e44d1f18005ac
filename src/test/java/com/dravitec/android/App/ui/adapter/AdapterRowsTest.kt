/*
 * Checks how two adapters bind rows without any activity. A bare RecyclerView serves as parent,
 * and each row is created and bound as the list itself would do it. PhoneSelfAdapter maps an
 * item's status, 0 to 3, onto a label and a colour. AbNormalAllAdapter picks a row layout from
 * each AbNormalBean's item type. It fills header, title, abnormal and normal rows from the beans
 * and the success list.
 */
package com.dravitec.android.App.ui.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dravitec.android.App.R
import com.dravitec.android.App.bean.AbNormalBean
import com.dravitec.android.App.bean.PhoneSelfBean
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The adapters' rows: status text and colour per item status, and the results list's row types. */
@RunWith(RobolectricTestRunner::class)
class AdapterRowsTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    /** Creates and binds the row at [position] the way a RecyclerView would. */
    private fun <T> row(adapter: BaseQuickAdapter<T>, position: Int): BaseViewHolder {
        // Each call uses a fresh parent; the created row is not attached to it.
        val parent = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context) }
        // The view type comes from the adapter for that position, so multi-type adapters inflate
        // the matching layout.
        val holder = adapter.createViewHolder(parent, adapter.getItemViewType(position))
        adapter.bindViewHolder(holder, position)
        return holder
    }

    private fun text(holder: BaseViewHolder, id: Int): TextView = holder.getView(id)

    /**
     * Only name and status matter for these rows; the other constructor arguments are 0.
     */
    private fun bean(name: String, status: Int) = PhoneSelfBean(0, name, 0, 0).also { it.status = status }

    @Test
    fun phoneSelfRowShowsEachStatus() {
        val adapter = PhoneSelfAdapter()
        adapter.setNewData(listOf(bean("指南针", 0), bean("陀螺仪", 1), bean("电池", 2), bean("蓝牙", 3)))
        // Statuses 0 to 3 in order: 正常, 异常, 检测中 and 未检测, each with its own colour resource.
        val expected = listOf("正常" to R.color.adapter_status_normal, "异常" to R.color.adapter_status_abnormal,
                "检测中" to R.color.adapter_status_running, "未检测" to R.color.adapter_status_unchecked)
        expected.forEachIndexed { i, (label, color) ->
            val status = text(row(adapter, i), R.id.item_self_status)
            assertEquals(label, status.text.toString())
            assertEquals(ContextCompat.getColor(context, color), status.currentTextColor)
        }
        assertEquals("电池", text(row(adapter, 2), R.id.item_self_name).text.toString())
    }

    @Test
    fun abnormalRowsFollowTheirType() {
        val broken = bean("电池", 1).also { it.malfunctionName = "电池老化"; it.price = "99"; it.urlToOrder = "http://127.0.0.1/order" }
        val adapter = AbNormalAllAdapter(context, null)
        // With 1000 px given as the height, the header row is laid out 600 px high.
        adapter.setmHeightPixels(1000)
        adapter.setNewData(mutableListOf(AbNormalBean(AbNormalBean.TYPE_HEADER, "1个异常问题", null),
                AbNormalBean(AbNormalBean.TYPE_TITLE, "异常项", null),
                AbNormalBean(AbNormalBean.TYPE_ABNORMAL, null, broken),
                AbNormalBean(AbNormalBean.TYPE_NORMAL, null, bean("蓝牙", 0))))
        // The success list holds one item, which the header reports as 1项检测正常.
        adapter.setSuccessList(mutableListOf(bean("蓝牙", 0)))
        // Each bean's itemType is the view type the adapter reports for its position.
        for (i in 0..3) assertEquals(adapter.data[i].itemType, adapter.getItemViewType(i))

        val header = row(adapter, 0)
        assertEquals(600, header.itemView.layoutParams.height)
        assertEquals("1个异常问题", text(header, R.id.item_phone_abnormal_top_problem).text.toString())
        assertEquals("1项检测正常", text(header, R.id.item_abnormal_header_sub).text.toString())
        assertEquals("异常项", text(row(adapter, 1), R.id.item_abnormal_title).text.toString())
        val item = row(adapter, 2)
        // The malfunction and price are shown with the prefixes 故障： and ¥.
        assertEquals("故障：电池老化", text(item, R.id.item_abnormal_malfunction).text.toString())
        assertEquals("¥99", text(item, R.id.item_abnormal_price).text.toString())
        // With an order link set, the order view shows and the method view is gone.
        assertEquals(View.GONE, text(item, R.id.item_abnormal_method).visibility)
        assertEquals(View.VISIBLE, text(item, R.id.item_abnormal_order).visibility)
        assertEquals("蓝牙", text(row(adapter, 3), R.id.item_normal_name).text.toString())

        // The header bound earlier changes without being bound again: its problem text turns
        // INVISIBLE.
        adapter.setShowAbNormal(false)
        assertEquals(View.INVISIBLE, text(header, R.id.item_phone_abnormal_top_problem).visibility)
    }
}
