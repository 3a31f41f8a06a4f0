/*
 * Shows one row per OrgProjectCount with its name, its new_date and its project_process as a whole
 * percentage, using the org_brief_item layout. Tapping a row opens a detail screen chosen by the
 * org's level. Level 2 opens AllOrgAndProjectByAreasActivity with the org id, name and districtId,
 * and level 3 opens AllProjectByAreasActivity with the village id and name. Taps on rows of any
 * other level do nothing.
 */
package com.garsalio.ny.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsalio.ny.R;
import com.garsalio.ny.activity.AllOrgAndProjectByAreasActivity;
import com.garsalio.ny.activity.AllProjectByAreasActivity;
import com.garsalio.ny.entity.DailyReport;
import com.garsalio.ny.entity.OrgProjectCount;

import java.util.ArrayList;
import java.util.List;

public class AdapterOrgs extends RecyclerView.Adapter<AdapterOrgs.ItemViewHolder> {

    private Context mContext;
    /**
     * Replaced by the constructor argument, which may be null.
     */
    private List<OrgProjectCount> mDatas = new ArrayList<>();

    public AdapterOrgs(Activity context, List<OrgProjectCount> mDatas) {
        this.mContext = context;
        this.mDatas = mDatas;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.org_brief_item,parent,false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int i) {
        // Binding does nothing when no list was supplied.
        if(mDatas==null){
            return;
        }

        // Final so the click listener below captures this row's org rather than whatever the
        // holder later shows.
        final OrgProjectCount org = mDatas.get(i);
        Log.d("TAG", "onBindViewHolder: project.getName()===="+org.getName());
        //名称
        holder.org_name_tv.setText(org.getName());
        //上次巡查时间
        holder.uploadtimetv.setText(org.getNew_date());
        //百分比---工程进度
        holder.process_tv.setText(String.format("%.0f",org.getProject_process())+"%");

        ArrayList<DailyReport> data = new ArrayList<>();
        RecyclerViewAdapter_Inner adapter = new RecyclerViewAdapter_Inner(mContext, data);

        holder.project_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Level decides which screen and which id is passed: the org id and districtId for
                // level 2, the village id for level 3.
                if(org.getLevel()==2){
                    Intent intent = new Intent(mContext, AllOrgAndProjectByAreasActivity.class);
                    intent.putExtra("orgid",org.getId());  //部门 id
                    intent.putExtra("name",org.getName());
                    intent.putExtra("districtId",org.getDistrictId());
                    // mContext comes from an Activity in the constructor, so startActivity needs
                    // no new-task flag.
                    mContext.startActivity(intent);
                }
                else if(org.getLevel()==3){
                    Intent intent = new Intent(mContext, AllProjectByAreasActivity.class);
                    // The extra keys are the names the target screens receive the values under.
                    intent.putExtra("onely_villageid",org.getVillageId());  //村 id
                    intent.putExtra("name",org.getName());
                    mContext.startActivity(intent);
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Finds the name, progress, time and clickable layout views once per inflated row.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder{
        TextView org_name_tv;    //名称
        LinearLayout project_layout;
        TextView process_tv;    //进度
        TextView uploadtimetv;    //上次巡查时间

        public ItemViewHolder(View itemView) {
            super(itemView);
            org_name_tv = itemView.findViewById(R.id.org_name_tv);
            process_tv = itemView.findViewById(R.id.process_tv);
            uploadtimetv = itemView.findViewById(R.id.uploadtimetv);
            project_layout = itemView.findViewById(R.id.project_layout);
        }
    }
}
