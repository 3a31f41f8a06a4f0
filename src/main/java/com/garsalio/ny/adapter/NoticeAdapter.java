/*
 * Binds string rows to item_notice, but convert sets nothing, so each row keeps the layout's own
 * content.
 */
package com.garsalio.ny.adapter;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garsalio.ny.R;

import java.util.List;

public class NoticeAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    Activity mContext;

    public NoticeAdapter(Activity context, @Nullable List<String> data) {
        super(R.layout.item_notice, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {

    }
}
