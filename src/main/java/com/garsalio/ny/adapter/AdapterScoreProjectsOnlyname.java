/*
 * Lists projects by name only, using the same project_item layout with its progress and score
 * block hidden on each bind. Tapping a row opens CountNMGAttendance with the project's device id
 * under the extra key id. The holder finds the row views once, including the block to hide, and a
 * null list counts as zero rows.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsalio.ny.R;
import com.garsalio.ny.activity.CountNMGAttendance;
import com.garsalio.ny.entity.Project;

import java.util.ArrayList;
import java.util.List;

public class AdapterScoreProjectsOnlyname extends RecyclerView.Adapter<AdapterScoreProjectsOnlyname.ItemViewHolder> {
    private Context mContext;

    private List<Project> mDatas = new ArrayList<>();

    /**
     * The caller's list replaces the empty default, and a null list gives zero items through
     * getItemCount.
     */
    public AdapterScoreProjectsOnlyname(Activity context, List<Project> list) {
        mContext = context;
        this.mDatas = list;
    }

    @Override
    @NonNull
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated against the parent so its layout params apply, but not attached, because
        // RecyclerView attaches the view itself.
        View projectItemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.project_item, viewGroup, false);
        return new ItemViewHolder(projectItemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder itemViewHolder, int position) {
        if (mDatas == null) {
            return;
        }
        final Project project = mDatas.get(position);
        itemViewHolder.project_name.setText(project.getName());
        // The block is hidden on every bind, and the progress and score texts below are still
        // filled in even though their container is not shown.
        itemViewHolder.progressscorelayout.setVisibility(View.GONE);
        itemViewHolder.process_tv.setText(String.valueOf(project.getProcess()) + "%");
        itemViewHolder.score_tv.setText(String.valueOf(project.getScore()) + "分");

        itemViewHolder.project_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the score list, only the device id is passed, under the key id; the name,
                // score and code are not sent.
                Intent intent = new Intent(mContext, CountNMGAttendance.class);
                intent.putExtra("id", project.getDevice_id());
                mContext.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView process_tv;
        TextView project_name;
        TextView score_tv;
        LinearLayout project_layout;
        RelativeLayout progressscorelayout;
        ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            project_name = itemView.findViewById(R.id.project_name);
            process_tv = itemView.findViewById(R.id.process_tv);
            score_tv = itemView.findViewById(R.id.score_tv);
            project_layout = itemView.findViewById(R.id.project_layout);
            // progressscorelayout is assigned to a RelativeLayout field, so the view with that id
            // in project_item has to be a RelativeLayout or the assignment throws
            // ClassCastException.
            progressscorelayout = itemView.findViewById(R.id.progressscorelayout);

        }
    }
}
