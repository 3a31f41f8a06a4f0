/*
 * Shows received notifications with their content, create time and a read-state label whose text
 * and color both follow isRead.
 */
package com.garsalio.ny.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garsalio.ny.R;
import com.garsalio.ny.entity.NotifyReceiver;

import java.util.List;

public class NotifyReceivedAdapter extends BaseQuickAdapter<NotifyReceiver, BaseViewHolder> {
    Activity mContext;

    public NotifyReceivedAdapter(Activity context, @Nullable List<NotifyReceiver> data) {
        super(R.layout.item_notify_receive, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, NotifyReceiver item) {
        helper.setText(com.sj.core.R.id.tv_title, item.getContent());
        helper.setText(R.id.tv_date, item.getCreateTime());
        helper.setText(R.id.tv_status, item.isRead()?"已读":"未读");
        // Color.parseColor reads eight hex digits as alpha followed by RGB, so the unread color
        // carries alpha aa while the six-digit read color is opaque.
        helper.setTextColor(R.id.tv_status, Color.parseColor(item.isRead()?"#8c8c8c":"#aae84e40"));
    }
}
