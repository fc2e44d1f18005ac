/*
 * Binds one PhoneBean per search result row, showing its device name and brand name.
 */
package com.dravitec.android.App.ui.adapter.de;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravitec.android.App.R;
import com.dravitec.android.App.mvp.model.response.PhoneBean;

/** The model search results: the model name and its brand. */
public class CommonSearchAdapter extends BaseQuickAdapter<PhoneBean> {

    /**
     * Starts empty. Results arrive later from the caller, for example after each search response.
     */
    public CommonSearchAdapter() {
        super(R.layout.item_common_search, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, PhoneBean item) {
        ((TextView) helper.getView(R.id.item_search_name)).setText(item.getDeviceName());
        ((TextView) helper.getView(R.id.item_search_brand)).setText(item.getBrandName());
    }
}
