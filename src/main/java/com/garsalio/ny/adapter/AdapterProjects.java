/*
 * Shows one row per Project with its name, its progress as a percentage and its score with a 分
 * suffix, using the project_item layout. Tapping a row opens AllReportByPidActivity, passing the
 * project's code as "pid" together with its name. The list is kept by reference, so callers notify
 * the adapter after changing it.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsalio.ny.R;
import com.garsalio.ny.activity.AllReportByPidActivity;
import com.garsalio.ny.entity.DailyReport;
import com.garsalio.ny.entity.Project;

import java.util.ArrayList;
import java.util.List;

public class AdapterProjects extends RecyclerView.Adapter<AdapterProjects.ItemViewHolder> {

    private Context mContext;
    /**
     * Replaced by the constructor argument, which may be null.
     */
    private List<Project> mDatas = new ArrayList<>();

    public AdapterProjects(Activity context, List<Project> mDatas) {
        this.mContext = context;
        this.mDatas = mDatas;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.project_item,parent,false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int i) {
        // Binding does nothing when no list was supplied.
        if(mDatas==null){
            return;
        }

        // Final so the click listener captures this row's project.
        final Project project = mDatas.get(i);
        //项目名称
        holder.project_name.setText(project.getName());
        //百分比---工程进度
        holder.process_tv.setText(String.valueOf(project.getProcess())+"%");

        // A score of 90 shows "90分".
        holder.score_tv.setText(String.valueOf(project.getScore())+"分");

        ArrayList<DailyReport> data = new ArrayList<>();
        RecyclerViewAdapter_Inner adapter = new RecyclerViewAdapter_Inner(mContext, data);

        holder.project_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, AllReportByPidActivity.class);
                // The pid extra is read straight from the code field, not through a getter.
                intent.putExtra("pid",project.code);
                intent.putExtra("name",project.getName());
                // mContext is the Activity given to the constructor, so the screen starts in the
                // same task.
                mContext.startActivity(intent);
            }
        });


    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Finds the row's views once per inflated row.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder{
        TextView project_name;    //项目名称
        LinearLayout project_layout;
        TextView score_tv;    //分数
        ImageView rightarrow; //可以点击
        TextView process_tv;    //进度


        public ItemViewHolder(View itemView) {
            super(itemView);
            project_name = itemView.findViewById(R.id.project_name);
            process_tv = itemView.findViewById(R.id.process_tv);
            rightarrow = itemView.findViewById(R.id.rightarrow);
            score_tv = itemView.findViewById(R.id.score_tv);
            project_layout = itemView.findViewById(R.id.project_layout);
        }
    }
}
