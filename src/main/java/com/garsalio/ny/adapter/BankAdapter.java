/*
 * Binds a list of plain strings, writing each one into the tv_title view of an item_bank row.
 */
package com.garsalio.ny.adapter;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garsalio.ny.R;

import java.util.List;

public class BankAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    Activity mContext;

    public BankAdapter(Activity mContext, @Nullable List<String> data) {
        super(R.layout.item_bank, data);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // The view id comes from the com.sj.core R class, so item_bank has to contain a view with
        // that id.
        helper.setText(com.sj.core.R.id.tv_title, item);
    }
}
