/*
 * Binds each OrgProjectCount row of a ranking list into item_check_count, showing a rank badge,
 * the name and one value. The type given at construction picks the value: "progress" shows the
 * project process as a percentage, and any other type, or none, shows the score.
 */
package com.garsalio.ny.adapter;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garsalio.ny.R;
import com.garsalio.ny.entity.OrgProjectCount;

import java.text.DecimalFormat;
import java.util.List;

public class CheckAdapter extends BaseQuickAdapter<OrgProjectCount, BaseViewHolder> {
    Activity mContext;
    /**
     * Formats with at most two decimals and drops trailing zeros, so 3.14159 gives "3.14", 85.50
     * gives "85.5" and 90.0 gives "90".
     */
    DecimalFormat mFormat;
    String type;

    /**
     * Leaves type null, so every row shows the score.
     */
    public CheckAdapter(Activity context, @Nullable List<OrgProjectCount> data) {
        super(R.layout.item_check_count, data);
        mContext = context;
        mFormat = new DecimalFormat("#.##");
    }
    public CheckAdapter(Activity context, @Nullable List<OrgProjectCount> data,String type) {
        super(R.layout.item_check_count, data);
        mContext = context;
        this.type = type;
        mFormat = new DecimalFormat("#.##");
    }

    @Override
    protected void convert(BaseViewHolder helper, OrgProjectCount item) {
        // The first three positions each get their own badge background, and every later position
        // shares bg_rank_other.
        switch (helper.getAdapterPosition()) {
            case 0:
                helper.setBackgroundRes(R.id.tv_index, R.drawable.bg_rank_1);
                break;
            case 1:
                helper.setBackgroundRes(R.id.tv_index, R.drawable.bg_rank_2);
                break;
            case 2:
                helper.setBackgroundRes(R.id.tv_index, R.drawable.bg_rank_3);
                break;
            default:
                helper.setBackgroundRes(R.id.tv_index, R.drawable.bg_rank_other);
                break;
        }
        // The badge text is one-based, so position 0 reads "1".
        helper.setText(R.id.tv_index, "" + (helper.getPosition() + 1));
        helper.setText(R.id.tv_name, item.getName());
        if ("progress".equals(type)){
            helper.setText(R.id.tv_score, mFormat.format(item.getProject_process()) + "%");
        }else {
            helper.setText(R.id.tv_score, mFormat.format(item.getScore()) + "分");

        }

    }
}
