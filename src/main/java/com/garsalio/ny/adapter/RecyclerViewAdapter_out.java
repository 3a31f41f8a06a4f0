/*
 * Binds projects to rows of name and progress percentage, one item_report_out row each. A tap
 * opens AllReportByPidActivity with the project's code as pid and its name, the same extras
 * OrgProjectExpandAdapter sends.
 */
package com.garsalio.ny.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garsalio.ny.R;
import com.garsalio.ny.activity.AllReportByPidActivity;
import com.garsalio.ny.entity.Project;

import java.util.List;

/**
 * One row per unqualified project, showing its name and progress; tapping a row opens that
 * project's reports.
 */
public class RecyclerViewAdapter_out extends RecyclerView.Adapter<RecyclerViewAdapter_out.ItemViewHolder> {

    private Context mContext;
    private List<Project> mDatas;

    /**
     * Takes an Activity, kept as a Context, so startActivity runs from an activity and needs no
     * new-task flag.
     */
    public RecyclerViewAdapter_out(Activity context, List<Project> mDatas) {
        this.mContext = context;
        this.mDatas = mDatas;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_report_out, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int i) {
        // Final so the click listener captures this row's project.
        final Project project = mDatas.get(i);
        holder.project_name.setText(project.getName());
        // Progress is shown as it stands, with % appended.
        holder.process_tv.setText(project.getProcess() + "%");
        // Set anew on each bind, so a recycled row opens the project it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, AllReportByPidActivity.class);
                // The project's code, not a row position, identifies it to the reports screen.
                intent.putExtra("pid", project.code);
                intent.putExtra("name", project.getName());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView project_name;
        TextView process_tv;

        public ItemViewHolder(View itemView) {
            super(itemView);
            project_name = itemView.findViewById(R.id.project_name);
            process_tv = itemView.findViewById(R.id.process_tv);
        }
    }
}
