/*
 * Renders OrgScoreDetails rows through BaseQuickAdapter, which calls convert for each bound row
 * with a holder for its views. The protected constructor lets a subclass bind another layout that
 * carries the same ids and add its own fields before calling super.convert.
 */
package com.garsalio.ny.adapter;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garsalio.ny.R;
import com.garsalio.ny.entity.OrgScoreDetails;

import java.text.DecimalFormat;
import java.util.List;

/**
 * One score record per row: its reason, its signed points and its review state. The hosts handle
 * row clicks themselves.
 */
public class OrgScoreAdapter extends BaseQuickAdapter<OrgScoreDetails, BaseViewHolder> {
    Activity mContext;
    // A positive record shows "+2", a deduction "-1.5".
    private final DecimalFormat mFormat = new DecimalFormat("+#.##;-#.##");

    public OrgScoreAdapter(Activity context, @Nullable List<OrgScoreDetails> data) {
        // The public constructor uses the plain item_org_score row.
        this(R.layout.item_org_score, context, data);
    }

    protected OrgScoreAdapter(int layoutResId, Activity context, @Nullable List<OrgScoreDetails> data) {
        super(layoutResId, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, OrgScoreDetails item) {
        helper.setText(R.id.tv_reason, item.getReason());
        helper.setText(R.id.tv_fenshu, mFormat.format(item.getFenshu()) + "分");
        setReview(helper, item.getReview());
    }

    /** review: 0 pending, 1 approved, 2 rejected. */
    private static void setReview(BaseViewHolder helper, int review) {
        // Any value besides 1 and 2, not only 0, shows as pending in orange.
        int color = review == 1 ? R.color.text_color_green
                : review == 2 ? R.color.text_color_red : R.color.text_color_orange;
        helper.setText(R.id.tv_review, review == 1 ? "已通过" : review == 2 ? "未通过" : "待审核");
        // The color is looked up from the resource id, through the row's own context, on each
        // bind.
        helper.setTextColor(R.id.tv_review, ContextCompat.getColor(helper.itemView.getContext(), color));
    }
}
