/*
 * Shows each Notify as its content and create time in item_notice, the same layout NoticeAdapter
 * uses.
 */
package com.garsalio.ny.adapter;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garsalio.ny.R;
import com.garsalio.ny.entity.Notify;

import java.util.List;

public class NotifyAdapter extends BaseQuickAdapter<Notify, BaseViewHolder> {
    Activity mContext;

    public NotifyAdapter(Activity context, @Nullable List<Notify> data) {
        super(R.layout.item_notice, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Notify item) {
        // The title id comes from the com.sj.core module's R, not from this app's, and must exist
        // in item_notice.
        helper.setText(com.sj.core.R.id.tv_title, item.getContent());
        helper.setText(R.id.tv_date, item.getCreateTime());
    }
}
