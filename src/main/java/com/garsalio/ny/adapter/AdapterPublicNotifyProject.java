/*
 * Binds one row per Project: its name, a tick box, and a nested RecyclerView of that project's
 * users that starts hidden and opens or closes when the row's next-level area is tapped. Ticking a
 * project looks up that project's user list in the hosting activity's org_usermap by project code,
 * marks each user selected, adds it to selected_userlist and asks the activity to refresh its
 * summary. Unticking clears those users again. Ticked projects are tracked here by code, so a
 * recycled row shows the state of the project now bound to it.
 */
package com.garsalio.ny.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garsalio.ny.R;
import com.garsalio.ny.activity.NotifyPublishToProjectActivity;
import com.garsalio.ny.entity.Project;
import com.garsalio.ny.entity.User;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

/**
 * Lists projects, each row holding a collapsible list of that project's users. The picked users
 * live in the hosting NotifyPublishToProjectActivity; this adapter keeps only which boxes are ticked.
 */
public class AdapterPublicNotifyProject extends BaseQuickAdapter<Project, BaseViewHolder> {
    List<Project> data = new ArrayList<>();
    Activity mContext;
    NotifyPublishToProjectActivity notifyPublishActivity;
    /** Codes of the projects whose box is ticked, so that a rebound row shows its own project's state. */
    final Set<Long> checkedCodes = new HashSet<>();

    public AdapterPublicNotifyProject(Activity mContext, @Nullable List<Project> data) {
        super(R.layout.item_org_info, data);
        this.mContext = mContext;
        // The cast throws ClassCastException if the adapter is created from any other Activity,
        // and every click handler below reaches the activity through this field.
        notifyPublishActivity = (NotifyPublishToProjectActivity) mContext;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Project item) {
        helper.setText(R.id.node_name_view, item.getName());
        // convert runs on every bind, including when a recycled row is reused, so the layout
        // manager, nested adapter and both listeners are built again each time.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        RecyclerView recyclerView_staff = helper.getView(R.id.recyclerView_staff);
        recyclerView_staff.setLayoutManager(linearLayoutManager);
        // The cast throws ClassCastException if getUsers returns a List that is not an ArrayList.
        ArrayList<User> users = (ArrayList<User>) item.getUsers();
        AdapterPublicNotifyProjectUser adapterPublicNotifyUser = new AdapterPublicNotifyProjectUser(mContext, users);
        recyclerView_staff.setAdapter(adapterPublicNotifyUser);
        // Each bind collapses the staff list, so a row scrolled away and back returns closed.
        recyclerView_staff.setVisibility(View.GONE);
        View nextLevelLayout = helper.getView(R.id.nextLevelLayout);
        nextLevelLayout.setVisibility(View.VISIBLE);
        nextLevelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("TAG", "onClick: item.getId()====" + item.getCode());
                // Only GONE and VISIBLE are toggled; a list in any other visibility state is left
                // as it is.
                int visibility = recyclerView_staff.getVisibility();
                if (visibility == View.GONE) {
                    recyclerView_staff.setVisibility(View.VISIBLE);
                } else if (visibility == View.VISIBLE) {
                    recyclerView_staff.setVisibility(View.GONE);
                }
            }
        });

        CheckBox checkBox = helper.getView(R.id.checkBox);
        // The state comes from checkedCodes rather than the view, because this CheckBox may last
        // have shown a different project.
        checkBox.setChecked(checkedCodes.contains(item.getCode()));
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time the click listener runs the box has already toggled, so isChecked is
                // the new state.
                if (checkBox.isChecked()) {
                    //数据加入
                    Log.d("TAG", "onClick: 选中");
                    checkedCodes.add(item.getCode());
                    // If org_usermap holds no list for this code, only checkedCodes changes and no
                    // user is selected.
                    if (notifyPublishActivity.org_usermap.get(item.getCode()) != null) {
                        List<User> userlist = notifyPublishActivity.org_usermap.get(item.getCode());
                        select_show(adapterPublicNotifyUser, users, userlist);

                    }


                } else {
                    Log.d("TAG", "onClick: 取消  选中");
                    checkedCodes.remove(item.getCode());
                    if (notifyPublishActivity.org_usermap.get(item.getCode()) != null) {
                        List<User> userlist = notifyPublishActivity.org_usermap.get(item.getCode());
                        // Every user in the mapped list is cleared, including users ticked one by
                        // one in the nested list, then the nested list and the activity's summary
                        // are redrawn.
                        for (User user:userlist
                             ) {
                            user.setSelected(false);
                            notifyPublishActivity.selected_userlist.remove(user);
                        }
                        adapterPublicNotifyUser.notifyDataSetChanged();
                        notifyPublishActivity.refresh_selectedunits();
                    }
                }

            }
        });
    }

    /**
     * Sets each user in userlist selected, appends it to the activity's selected_userlist and then
     * refreshes the activity once; the users parameter is not read.
     */
    private void select_show(AdapterPublicNotifyProjectUser adapterPublicNotifyUser, ArrayList<User> users, List<User> userlist) {
        adapterPublicNotifyUser.notifyDataSetChanged();
        for (User user : userlist
        ) {
            user.setSelected(true);
            notifyPublishActivity.selected_userlist.add(user);
        }
        notifyPublishActivity.refresh_selectedunits();
    }
}
