package com.company.common.utils;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.common.R;

/**
 * Fills the title bar (layout_simple_title_bar) that the activity's layout includes.
 * Each attach looks the views up again, so it may be called any number of times.
 */
public class SimpleTitleBarBuilder {

    private final Activity mActivity;
    private final View mLeft;
    private final ImageView mIvLeft;
    private final TextView mTvTitle;

    private SimpleTitleBarBuilder(Activity activity) {
        mActivity = activity;
        View bar = activity.findViewById(R.id.ll_simple_title_bar);
        mLeft = bar.findViewById(R.id.fralay_simple_title_bar_left);
        mIvLeft = bar.findViewById(R.id.iv_simple_title_bar_left);
        mTvTitle = bar.findViewById(R.id.tv_simple_title_bar_title);
    }

    public static SimpleTitleBarBuilder attach(Activity activity) {
        return new SimpleTitleBarBuilder(activity);
    }

    public SimpleTitleBarBuilder setTitleText(String title) {
        mTvTitle.setText(title);
        return this;
    }

    /** The left area closes the screen. */
    public SimpleTitleBarBuilder setLeftClickAsBack() {
        mLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        return this;
    }

    public SimpleTitleBarBuilder setLeftDrawable(int drawableRes) {
        mIvLeft.setImageResource(drawableRes);
        return this;
    }
}
