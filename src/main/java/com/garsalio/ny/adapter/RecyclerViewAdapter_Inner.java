/*
 * Lists DailyReport entries, inflating one item_report_inner row for each. Each row binds its
 * title and, when the report has media, loads the first media URL through Glide. A tap hands the
 * whole report to ReportDetailsActivity as the extra report.
 */
package com.garsalio.ny.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garsalio.ny.R;
import com.garsalio.ny.activity.ReportDetailsActivity;
import com.garsalio.ny.entity.DailyReport;

import java.util.List;

/**
 * One row per daily report, showing its first picture and its text; tapping a row opens the
 * report's details.
 */
public class RecyclerViewAdapter_Inner extends RecyclerView.Adapter<RecyclerViewAdapter_Inner.ItemViewHolder> {

    private Context mContext;
    /**
     * The caller's list itself is held; additions to it show after a notify call.
     */
    private List<DailyReport> mDatas;

    public RecyclerViewAdapter_Inner(Context context, List<DailyReport> mDatas) {
        this.mContext = context;
        this.mDatas = mDatas;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_report_inner, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int i) {
        // Final so the click listener captures this row's report.
        final DailyReport report = mDatas.get(i);
        holder.tv_title.setText(report.getTitle());
        // Only the first media item is shown; with no media list, or an empty one, nothing is
        // loaded into the image.
        if (report.getMediaList() != null && report.getMediaList().size() > 0) {
            Glide.with(mContext).load(report.getMediaList().get(0).getUrl()).into(holder.iv_img);
        }
        // Set anew on each bind, so a recycled row opens the report it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ReportDetailsActivity.class);
                // putExtra takes the report as a serialisable value, so DailyReport must be
                // Serializable or Parcelable.
                intent.putExtra("report", report);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_img;
        TextView tv_title;

        public ItemViewHolder(View itemView) {
            super(itemView);
            iv_img = itemView.findViewById(R.id.iv_img);
            tv_title = itemView.findViewById(R.id.tv_title);
        }
    }
}
