/*
 * Lists users by nickname, and each row has two buttons that open SignInListActivity or
 * TraceRecordActivity for that row's user. The User travels as the "userInfo" intent extra, and
 * mContext, the hosting activity, starts both screens.
 */
package com.garsalio.ny.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garsalio.ny.R;
import com.garsalio.ny.activity.SignInListActivity;
import com.garsalio.ny.activity.TraceRecordActivity;
import com.garsalio.ny.entity.User;

import java.util.List;

public class ContactsAdapter extends BaseQuickAdapter<User, BaseViewHolder> {
    Activity mContext;

    public ContactsAdapter(Activity context, @Nullable List<User> data) {
        super(R.layout.item_contacts, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, User item) {
        helper.setText(R.id.tv_name, item.getNickName());
        // Listeners are set again on every bind because rows are recycled. Each listener captures
        // the item of the current bind, so a reused row opens the user it now shows.
        helper.setOnClickListener(R.id.tv_sign, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SignInListActivity.class);
                // Both target activities get the same key, so they can read the user back in the
                // same way.
                intent.putExtra("userInfo", item);
                mContext.startActivity(intent);
            }
        });
        helper.setOnClickListener(R.id.tv_track, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TraceRecordActivity.class);
                intent.putExtra("userInfo", item);
                mContext.startActivity(intent);
            }
        });
    }
}
