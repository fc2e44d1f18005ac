/*
 * Binds one PhoneSystemBean per cell: getValue fills the value text and getName fills the name
 * text.
 */
package com.dravitec.android.App.ui.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravitec.android.App.R;
import com.dravitec.android.App.utils.phonedetection.PhoneSystemBean;

/** The device-facts grid (three columns): each cell shows a value over its label. */
public class PhoneSystemAdapter extends BaseQuickAdapter<PhoneSystemBean> {

    /**
     * Starts with no data. Cells arrive later through the adapter's data setters.
     */
    public PhoneSystemAdapter() {
        super(R.layout.item_phone_system, null);
    }

    /**
     * Both fields are set on every bind, because recycled cells would otherwise keep another
     * item's text.
     */
    @Override
    protected void convert(BaseViewHolder helper, PhoneSystemBean item) {
        ((TextView) helper.getView(R.id.item_phone_system_value)).setText(item.getValue());
        ((TextView) helper.getView(R.id.item_phone_system_name)).setText(item.getName());
    }
}
