/*
 * Renders the organisations a notification can be sent to: each Org row shows its full name, a
 * collapsible nested list of its staff run by AdapterPublicNotifyUser, and a checkbox that selects
 * or clears that org's staff at once. The host must be a NotifyPublishActivity2, because the
 * constructor casts the context. The adapter shares that activity's org_usermap (staff per org id)
 * and selected_userlist, and calls refresh_selectedunits after each change to them. Which orgs are
 * ticked is kept in checkedOrgIds, not in the views, so recycled rows show their own org's state.
 * downloadselect_show fetches an org's staff from user/getOrgStaffByOrgid, marks them all selected
 * and caches them in org_usermap.
 */
package com.garsalio.ny.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garsalio.ny.R;
import com.garsalio.ny.activity.NotifyPublishActivity2;
import com.garsalio.ny.entity.Org;
import com.garsalio.ny.entity.User;
import com.sj.core.net.Rx.RxRestClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

public class AdapterPublicNotifyOrg extends BaseQuickAdapter<Org, BaseViewHolder> {


    /**
     * The host Activity, also used to build the nested lists' layout managers.
     */
    Activity mContext;
    List<Org> data = new ArrayList<>();
    /**
     * Same object as mContext, typed so the shared selection state can be reached.
     */
    NotifyPublishActivity2 notifyPublishActivity;
    /** Ids of the orgs whose box is ticked, so that a rebound row shows its own org's state. */
    final Set<Integer> checkedOrgIds = new HashSet<>();

    //重写构造,传进data
    public AdapterPublicNotifyOrg(Activity context, @Nullable List<Org> data) {
        // 第一个参数:传进来我们写好的item_org_info,第二个参数:data
        super(R.layout.item_org_info, data);
        this.mContext = context;
        // Throws ClassCastException if the adapter is created from any other Activity.
        notifyPublishActivity = (NotifyPublishActivity2) mContext;


    }

    //重写Convert方法,给每个item设置值
    @Override
    protected void convert(@NonNull BaseViewHolder holder, Org item) {
        holder.setText(R.id.node_name_view, item.getFullname());
        // A new LayoutManager is needed on each bind because one LayoutManager can be attached to
        // only one RecyclerView.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);

        RecyclerView recyclerView_staff = holder.getView(R.id.recyclerView_staff);

        recyclerView_staff.setLayoutManager(layoutManager);

        // The cast needs getStaffs to return an ArrayList at run time; the nested adapter keeps
        // this same list object.
        ArrayList<User> users = (ArrayList<User>) item.getStaffs();

        AdapterPublicNotifyUser adapterPublicNotifyUser = new AdapterPublicNotifyUser(mContext, users, item);

        recyclerView_staff.setAdapter(adapterPublicNotifyUser);
        // Each bind collapses the staff list, so a recycled row always starts closed.
        recyclerView_staff.setVisibility(View.GONE);
        View nextLevelLayout = holder.getView(R.id.nextLevelLayout);
        nextLevelLayout.setVisibility(View.VISIBLE);
        nextLevelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d("TAG", "onClick: item.getId()===="+item.getId());

                // Toggles between GONE and VISIBLE; no other state is set here.
                int visibility = recyclerView_staff.getVisibility();
                if(visibility==View.GONE){
                    recyclerView_staff.setVisibility(View.VISIBLE);
                }else if(visibility==View.VISIBLE){
                    recyclerView_staff.setVisibility(View.GONE);
                }

            }
        });

        final CheckBox checkBox = holder.getView(R.id.checkBox);
        // Restored before the listener is attached; setChecked does not fire an OnClickListener,
        // so binding never changes the selection.
        checkBox.setChecked(checkedOrgIds.contains(item.getId()));
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The CheckBox has already toggled when the click arrives, so isChecked gives the
                // new state.
                if(checkBox.isChecked()){
                    Log.d("TAG", "onClick: 选中");
                    checkedOrgIds.add(item.getId());

                    // Only staff already cached in org_usermap are selected; with no entry,
                    // ticking just records the org id.
                    if(notifyPublishActivity.org_usermap.get(item.getId())!=null){
                        //怎么展示
                        select_show(item.getId(),adapterPublicNotifyUser,users,notifyPublishActivity.org_usermap.get(item.getId()));
                    }

                }else{
                    Log.d("TAG", "onClick: 取消  选中");
                    checkedOrgIds.remove(item.getId());

                    if(notifyPublishActivity.org_usermap.get(item.getId())!=null){
                        List<User> org_users = notifyPublishActivity.org_usermap.get(item.getId());
                        // Each cached staff member is cleared and taken out of the shared
                        // selection.
                        for(User orguser:org_users){
                            orguser.setSelected(false);
                            notifyPublishActivity.selected_userlist.remove(orguser);
                        }
                        // The nested list is redrawn before the activity updates its
                        // selected-units display.
                        adapterPublicNotifyUser.notifyDataSetChanged();
                        notifyPublishActivity.refresh_selectedunits();

                    }

                }


            }
        });


    }

    /**
     * Marks each cached staff member selected, appends it to the activity's selected_userlist,
     * then asks the activity to redraw its selection.
     */
    private void select_show(int orgid, AdapterPublicNotifyUser adapterPublicNotifyUser, ArrayList<User> users, List<User> orgusers) {

        adapterPublicNotifyUser.notifyDataSetChanged();
        //set
        for(User orguser:orgusers){
            orguser.setSelected(true);
            notifyPublishActivity.selected_userlist.add(orguser);
        }
        notifyPublishActivity.refresh_selectedunits();
    }


    //加载数据
    private void downloadselect_show(final int orgid, final AdapterPublicNotifyUser adapterPublicNotifyUser, final ArrayList<User> users) {

        // The org id is sent as the orgid query parameter.
        HashMap<String, Object> params = new HashMap<>();
        params.put("orgid",orgid);
        // The request runs on the io scheduler and the result arrives on the main thread, so
        // accept may touch views.
        RxRestClient.create().url("user/getOrgStaffByOrgid").params(params).build().get()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {

                        Log.d("TAG", "accept: DATA======" + s);
                        JSONObject jsonObject = JSONObject.parseObject(s);

                        ArrayList<User> users_new = new ArrayList<>();
                        JSONArray result = jsonObject.getJSONArray("result");
                        // An empty result leaves the staff list, the cache and the selection
                        // unchanged.
                        if (result.size()>0){
                            // Clearing and refilling the same list object lets the nested adapter
                            // show the new staff after notifyDataSetChanged.
                            users.clear();
                            //遍历
                            for(int i=0;i<result.size();i++){
                                User staff = result.getObject(i, User.class);
                                staff.setSelected(true);
                                users_new.add(staff);
                            }
                            users.addAll(users_new);
                            //add进去
                            notifyPublishActivity.org_usermap.put(orgid,users_new);
                            for(User orguser:users_new){
                                notifyPublishActivity.selected_userlist.add(orguser);
                            }
                            notifyPublishActivity.refresh_selectedunits();

                            adapterPublicNotifyUser.notifyDataSetChanged();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Failures are only printed; the lists and selection stay as they were.
                        throwable.printStackTrace();
                    }
                });
    }


}
