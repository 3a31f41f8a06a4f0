/*
 * Binds MessageInfo rows to item_message, but convert sets nothing, so each row shows the layout
 * exactly as inflated whatever the item holds.
 */
package com.garsalio.ny.adapter;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garsalio.ny.R;
import com.garsalio.ny.bean.MessageInfo;

import java.util.List;

public class MessageAdapter extends BaseQuickAdapter<MessageInfo, BaseViewHolder> {
    Activity mContext;

    public MessageAdapter(Activity context, @Nullable List<MessageInfo> data) {
        super(R.layout.item_message, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageInfo item) {

    }
}
