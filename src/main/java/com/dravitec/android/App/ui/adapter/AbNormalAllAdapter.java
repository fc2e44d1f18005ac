package com.dravitec.android.App.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravitec.android.App.R;
import com.dravitec.android.App.bean.AbNormalBean;
import com.dravitec.android.App.bean.PhoneSelfBean;

import java.util.List;

/**
 * The results list, one row layout per AbNormalBean.itemType: the header with its title (the
 * abnormal count or the healthy text) and the count of normal items, section titles, abnormal items with their
 * repair quote and a button to the order page, and normal items.
 */
public class AbNormalAllAdapter extends BaseQuickAdapter<AbNormalBean> {
    /** Header height as a share of the screen width given to setmHeightPixels. */
    private static final float HEADER_RATIO = 0.6f;

    private int mHeightPixels;
    private Activity mActivity;
    private List<PhoneSelfBean> mSuccessList;
    private boolean mShowAbNormal = true;
    private TextView mHeaderProblem;

    public AbNormalAllAdapter(Context context, List<AbNormalBean> data) {
        super(R.layout.item_abnormal_item, data);
        mContext = context;
    }

    public void setmHeightPixels(int px) {
        mHeightPixels = px;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void setSuccessList(List<PhoneSelfBean> list) {
        mSuccessList = list;
        notifyDataSetChanged();
    }

    /** Shows or hides the header's result text while the title bar shows it instead. */
    public void setShowAbNormal(boolean show) {
        mShowAbNormal = show;
        if (mHeaderProblem != null) {
            mHeaderProblem.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return getData().get(position).getItemType();
    }

    @Override
    protected int getLayoutId(int viewType) {
        switch (viewType) {
            case AbNormalBean.TYPE_HEADER: return R.layout.item_abnormal_header;
            case AbNormalBean.TYPE_TITLE: return R.layout.item_abnormal_title;
            case AbNormalBean.TYPE_NORMAL: return R.layout.item_abnormal_normal;
            default: return R.layout.item_abnormal_item;
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, AbNormalBean item) {
        switch (item.getItemType()) {
            case AbNormalBean.TYPE_HEADER:
                convertHeader(helper, item.getTitle());
                break;
            case AbNormalBean.TYPE_TITLE:
                ((TextView) helper.getView(R.id.item_abnormal_title)).setText(item.getTitle());
                break;
            case AbNormalBean.TYPE_NORMAL:
                ((TextView) helper.getView(R.id.item_normal_name)).setText(item.getPhoneSelfBean().getName());
                break;
            default:
                convertAbnormal(helper, item.getPhoneSelfBean());
                break;
        }
    }

    /** The header's title is the result text: the abnormal count or the healthy text. */
    private void convertHeader(BaseViewHolder helper, String title) {
        ViewGroup.LayoutParams params = helper.itemView.getLayoutParams();
        params.height = (int) (mHeightPixels * HEADER_RATIO);
        helper.itemView.setLayoutParams(params);
        mHeaderProblem = helper.getView(R.id.item_phone_abnormal_top_problem);
        mHeaderProblem.setText(title);
        mHeaderProblem.setVisibility(mShowAbNormal ? View.VISIBLE : View.INVISIBLE);
        int normal = mSuccessList == null ? 0 : mSuccessList.size();
        ((TextView) helper.getView(R.id.item_abnormal_header_sub)).setText(normal + "项检测正常");
    }

    private void convertAbnormal(BaseViewHolder helper, PhoneSelfBean bean) {
        String name = TextUtils.isEmpty(bean.getName()) ? bean.getMalfunctionName() : bean.getName();
        ((TextView) helper.getView(R.id.item_abnormal_name)).setText(name);
        setLine(helper.getView(R.id.item_abnormal_malfunction), join("故障：", bean.getMalfunctionName()));
        setLine(helper.getView(R.id.item_abnormal_method), join("维修方式：", bean.getMethod()));
        setLine(helper.getView(R.id.item_abnormal_period),
                join("维修时长：", bean.getPeriod()), join("保修：", bean.getWarrantyPeriod()));
        String promotion = bean.getPromotionInfo() == null ? null : bean.getPromotionInfo().getPromotionPrice();
        setLine(helper.getView(R.id.item_abnormal_price), join("¥", bean.getPrice()),
                join("官方价 ¥", bean.getOfficialPrice()), join("活动价 ¥", promotion));
        final String url = bean.getUrlToOrder();
        TextView order = helper.getView(R.id.item_abnormal_order);
        if (url == null || url.trim().isEmpty()) {
            order.setVisibility(View.GONE);
            order.setOnClickListener(null);
        } else {
            order.setVisibility(View.VISIBLE);
            order.setOnClickListener(v ->
                    ARouter.getInstance().build("/app/web_js").withString("url", url).navigation(mActivity));
        }
    }

    /** The label and value, or "" when there is no value. */
    private static String join(String label, String value) {
        return TextUtils.isEmpty(value) ? "" : label + value;
    }

    /** Shows the non-empty parts side by side, or hides the line when there are none. */
    private static void setLine(TextView view, String... parts) {
        StringBuilder text = new StringBuilder();
        for (String part : parts) {
            if (!part.isEmpty()) {
                text.append(text.length() > 0 ? "  " : "").append(part);
            }
        }
        view.setText(text);
        view.setVisibility(text.length() == 0 ? View.GONE : View.VISIBLE);
    }
}
