/*
 * Each row's icon, label and colour come from the item's integer status. The three static helpers
 * are package-visible so that PhoneDetectionAdapter maps status codes the same way.
 */
package com.dravitec.android.App.ui.adapter;

import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravitec.android.App.R;
import com.dravitec.android.App.bean.PhoneSelfBean;

/**
 * The self-inspection item list: icon, name and the item's status (2 检测中, 0 正常, 1 异常,
 * anything else 未检测).
 */
public class PhoneSelfAdapter extends BaseQuickAdapter<PhoneSelfBean> {

    /**
     * Starts with no data. Rows arrive later through setNewData, which PhoneSelfStartFragment
     * calls.
     */
    public PhoneSelfAdapter() {
        super(R.layout.item_phone_self, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, PhoneSelfBean item) {
        ImageView icon = helper.getView(R.id.item_self_icon);
        icon.setImageResource(isChecked(item.getStatus()) ? item.getImage() : item.getImageGray());
        ((TextView) helper.getView(R.id.item_self_name)).setText(item.getName());
        TextView status = helper.getView(R.id.item_self_status);
        status.setText(statusText(item.getStatus()));
        // statusColor returns a colour resource id, not a colour, so the id must be resolved
        // against mContext before it is applied.
        status.setTextColor(ContextCompat.getColor(mContext, statusColor(item.getStatus())));
    }

    /** Normal, abnormal or running items get the coloured icon, the others the grey one. */
    static boolean isChecked(int status) {
        // For example, status 3 matches none of these, so the row gets the grey icon, 未检测 and the
        // unchecked colour.
        return status == 0 || status == 1 || status == 2;
    }

    /**
     * Any code outside 0, 1 and 2 falls to the default, so a new status shows as 未检测 until it gets
     * its own case.
     */
    static String statusText(int status) {
        switch (status) {
            case 0: return "正常";
            case 1: return "异常";
            case 2: return "检测中";
            default: return "未检测";
        }
    }

    /**
     * Keep these cases matching statusText so that a code's label and its colour always agree.
     */
    static int statusColor(int status) {
        switch (status) {
            case 0: return R.color.adapter_status_normal;
            case 1: return R.color.adapter_status_abnormal;
            case 2: return R.color.adapter_status_running;
            default: return R.color.adapter_status_unchecked;
        }
    }
}
