/*
 * Shows a list of projects in a plain RecyclerView, each row giving the name, the progress as a
 * percentage and the score with a 分 suffix. Tapping a row opens ProjectScoreDetailsActivity with
 * the project's score, progress, name and code as extras. The holder finds the row views once, and
 * each bind fills them and sets a new click listener.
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
import android.widget.TextView;

import com.garsalio.ny.R;
import com.garsalio.ny.activity.ProjectScoreDetailsActivity;
import com.garsalio.ny.entity.Project;

import java.util.ArrayList;
import java.util.List;

public class AdapterScoreProjects extends RecyclerView.Adapter<AdapterScoreProjects.ItemViewHolder> {
    private Context mContext;

    private List<Project> mDatas = new ArrayList<>();

    /**
     * The caller's list replaces the empty default, and a null list gives zero items through
     * getItemCount.
     */
    public AdapterScoreProjects(Activity context, List<Project> list) {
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
        // getItemCount already reports zero for a null list, so this return is reached only if the
        // list becomes null after counting.
        if (mDatas == null) {
            return;
        }
        final Project project = mDatas.get(position);
        itemViewHolder.project_name.setText(project.getName());
        // String.valueOf plus a suffix gives the shown text: a process of 75 shows as 75% and a
        // score of 90 shows as 90分.
        itemViewHolder.process_tv.setText(String.valueOf(project.getProcess()) + "%");
        itemViewHolder.score_tv.setText(String.valueOf(project.getScore()) + "分");

        itemViewHolder.project_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ProjectScoreDetailsActivity.class);
                // The extras use the keys Score, progress, name and code, and the receiving
                // activity has to read them with the same keys and value types.
                intent.putExtra("Score", project.getScore());
                intent.putExtra("progress", project.getProcess());
                intent.putExtra("name", project.getName());
                intent.putExtra("code", project.getCode());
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

        /**
         * The views are looked up once when the holder is created, so binding does not call
         * findViewById again.
         */
        ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            project_name = itemView.findViewById(R.id.project_name);
            process_tv = itemView.findViewById(R.id.process_tv);
            score_tv = itemView.findViewById(R.id.score_tv);
            project_layout = itemView.findViewById(R.id.project_layout);
        }
    }
}
