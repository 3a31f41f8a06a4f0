/*
 * Binds a user row for NotifyPublishActivity2, showing the nickname and a tick box whose state
 * comes from the user's selected flag. A tap stores the new state on the user, then adds the user
 * to or removes it from that activity's selected_userlist and has it refresh its summary. Both
 * constructors cast the Activity to NotifyPublishActivity2.
 */
package com.garsalio.ny.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garsalio.ny.R;
import com.garsalio.ny.activity.NotifyPublishActivity2;
import com.garsalio.ny.entity.Org;
import com.garsalio.ny.entity.User;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class AdapterPublicNotifyUser extends BaseQuickAdapter<User, BaseViewHolder> {
    List<User> data = new ArrayList<>();
    Activity mContext;
    Org org;
    NotifyPublishActivity2 notifyPublishActivity;

    public AdapterPublicNotifyUser(Activity mContext, @Nullable List<User> data) {
        super(R.layout.item_staff, data);
        this.mContext = mContext;
        notifyPublishActivity = (NotifyPublishActivity2) mContext;
    }

    /**
     * Same as the two-argument constructor but also keeps org, which convert does not read.
     */
    public AdapterPublicNotifyUser(Activity mContext, @Nullable List<User> data, Org org) {
        super(R.layout.item_staff, data);
        this.mContext = mContext;
        this.org = org;
        notifyPublishActivity = (NotifyPublishActivity2) mContext;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, User item) {
        helper.setText(R.id.staff_name, item.getNickName());
        CheckBox checkbox = helper.getView(R.id.checkBox);
        // Set from the user on every bind because the CheckBox view is reused across rows.
        checkbox.setChecked(item.isSelected());
        checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time the click listener runs the box has already toggled, so isChecked()
                // is the new state, which the item keeps for the next bind.
                item.setSelected(checkbox.isChecked());
                if (checkbox.isChecked()) {
                    // The add runs on each tick, whether or not the user is already in the list.
                    notifyPublishActivity.selected_userlist.add(item);
                    notifyPublishActivity.refresh_selectedunits();
                } else {
                    // remove takes out one entry equal to item, so a user added twice still has
                    // one entry left.
                    notifyPublishActivity.selected_userlist.remove(item);
                    notifyPublishActivity.refresh_selectedunits();
                }
            }
        });
        Log.d("TAG", "convert: item.getNickName()=====" + item.getNickName());
    }
}
