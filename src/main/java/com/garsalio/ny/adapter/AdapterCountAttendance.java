/*
 * Shows one row per AttendanceCounterDistrict with its org name and its yingdao and shidao counts,
 * inflated from item_count_orgattendance. onCreateViewHolder inflates a row and wraps it in a
 * holder that finds its views once, and onBindViewHolder fills those views for position i. The
 * list is kept by reference, so a caller that changes it must notify the adapter itself.
 */
package com.garsalio.ny.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsalio.ny.R;
import com.garsalio.ny.entity.AttendanceCounterDistrict;

import java.util.ArrayList;
import java.util.List;

public class AdapterCountAttendance extends RecyclerView.Adapter<AdapterCountAttendance.ItemViewHolder> {

    private Context mContext;
    /**
     * The empty list is replaced by whatever the constructor receives, which may be null.
     */
    private List<AttendanceCounterDistrict> mDatas = new ArrayList<>();

    public AdapterCountAttendance(Activity context, List<AttendanceCounterDistrict> mDatas) {
        this.mContext = context;
        this.mDatas = mDatas;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_count_orgattendance,parent,false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemViewHolder holder, int i) {
        // Binding does nothing when no list was supplied.
        if(mDatas==null){
            return;
        }

        final AttendanceCounterDistrict reportCountCity = mDatas.get(i);
        holder.title.setText(reportCountCity.getOrg_name());
        Log.d("TAG", "onBindViewHolder: reportCountCity.getName()===="+reportCountCity.getOrg_name());
        // String.valueOf turns each count into text so setText receives a CharSequence rather than
        // a number.
        holder.yingdao.setText(String.valueOf(reportCountCity.getYingdao()));
        holder.shidao.setText(String.valueOf(reportCountCity.getShidao()));
        // Colours are set on every bind so a recycled row always shows the same dark grey.
        holder.title.setTextColor(Color.parseColor("#333333"));
        holder.yingdao.setTextColor(Color.parseColor("#333333"));
        holder.shidao.setTextColor(Color.parseColor("#333333"));

        holder.layout_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

    }

    @Override
    public int getItemCount() {
        // Row count is the size of the list held by reference.
        return mDatas.size();
    }

    /**
     * Looks up the row's views once per inflated row, so binding never searches the view tree.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder{
        TextView title;  //标题
        TextView yingdao;   //应到
        TextView shidao;   //实到
        LinearLayout layout_item;
        public ItemViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            yingdao = itemView.findViewById(R.id.yingdao);
            shidao = itemView.findViewById(R.id.shidao);
            layout_item = itemView.findViewById(R.id.layout_item);
        }
    }
}
