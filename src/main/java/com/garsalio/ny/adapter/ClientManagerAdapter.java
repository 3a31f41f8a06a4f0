/*
 * Fills one item_client_manager row per ClientManagerInfo by copying its fields into text views,
 * with no click handling.
 */
package com.garsalio.ny.adapter;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garsalio.ny.R;
import com.garsalio.ny.bean.ClientManagerInfo;

import java.util.List;

public class ClientManagerAdapter extends BaseQuickAdapter<ClientManagerInfo, BaseViewHolder> {
    Activity mContext;

    public ClientManagerAdapter(Activity context, @Nullable List<ClientManagerInfo> data) {
        super(R.layout.item_client_manager, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ClientManagerInfo item) {
        helper.setText(R.id.tv_surname, item.getSurName());
        // Joins three fields as name(number)sex with no spaces, so "A", "07" and "M" read
        // "A(07)M"; a null field prints as "null" through string concatenation.
        helper.setText(R.id.tv_name, item.getPersonName() + "(" + item.getPersonNum() + ")" + item.getPersonSex());
        helper.setText(R.id.tv_date, item.getPifuDate());
        helper.setText(R.id.tv_phone, item.getPhone());
        // The two values are joined by a slash, and a null one shows as "null".
        helper.setText(R.id.tv_bank, item.getFenhang() + "/" + item.getZhihang());
    }

}
