package com.dravitec.android.App.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravitec.android.App.R;
import com.dravitec.android.App.bean.PhoneSelfBean;

import java.util.List;

/**
 * The detection screen's item lists, one row layout per PhoneSelfBean.itemType: 0 a small row of
 * a finished item (top and bottom strips), 1 the item being checked, bigger (centre strip),
 * 2 an item waiting in the queue. setAnimation pulses the icon of the itemType 1 rows.
 */
public class PhoneDetectionAdapter extends BaseQuickAdapter<PhoneSelfBean> {
    private boolean mAnimation;

    public PhoneDetectionAdapter(Context ctx, List<PhoneSelfBean> data) {
        super(R.layout.item_phone_detection, data);
        mContext = ctx;
    }

    @Override
    public int getItemViewType(int position) {
        return getData().get(position).getItemType();
    }

    @Override
    protected int getLayoutId(int viewType) {
        switch (viewType) {
            case 0: return R.layout.item_phone_detection_done;
            case 1: return R.layout.item_phone_detection_current;
            default: return R.layout.item_phone_detection;
        }
    }

    public void setAnimation(boolean enable) {
        mAnimation = enable;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, PhoneSelfBean item) {
        int status = item.getStatus();
        // The row being checked (itemType 1) reads 检测中 until its result is written.
        if (item.getItemType() == 1 && status == 3) {
            status = 2;
        }
        ImageView icon = helper.getView(R.id.item_detection_icon);
        icon.setImageResource(PhoneSelfAdapter.isChecked(status) ? item.getImage() : item.getImageGray());
        ((TextView) helper.getView(R.id.item_detection_name)).setText(item.getName());
        TextView statusView = helper.getView(R.id.item_detection_status);
        statusView.setText(PhoneSelfAdapter.statusText(status));
        statusView.setTextColor(ContextCompat.getColor(mContext, PhoneSelfAdapter.statusColor(status)));
        if (mAnimation && item.getItemType() == 1) {
            if (icon.getAnimation() == null) {
                ScaleAnimation pulse = new ScaleAnimation(1f, 1.15f, 1f, 1.15f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                pulse.setDuration(400);
                pulse.setRepeatCount(Animation.INFINITE);
                pulse.setRepeatMode(Animation.REVERSE);
                icon.startAnimation(pulse);
            }
        } else {
            icon.clearAnimation();
        }
    }
}
