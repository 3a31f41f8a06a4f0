/*
 * Shows one row per ReportCountCity with its name and its day, week and month counts, inflated
 * from item_count_orgreport. onCreateViewHolder creates a holder that finds the four text views
 * and the row layout once, and onBindViewHolder fills them for position i with a 份 suffix on each
 * count. The list is kept by reference, so changes to it need a notify call from the caller.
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
import com.garsalio.ny.entity.ReportCountCity;

import java.util.ArrayList;
import java.util.List;

public class AdapterCountCityReport extends RecyclerView.Adapter<AdapterCountCityReport.ItemViewHolder> {

    private Context mContext;
    /**
     * Replaced by the constructor argument, which may be null.
     */
    private List<ReportCountCity> mDatas = new ArrayList<>();

    public AdapterCountCityReport(Activity context, List<ReportCountCity> mDatas) {
        this.mContext = context;
        this.mDatas = mDatas;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_count_orgreport,parent,false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemViewHolder holder, int i) {
        // Binding does nothing when no list was supplied.
        if(mDatas==null){
            return;
        }

        final ReportCountCity reportCountCity = mDatas.get(i);
        holder.title.setText(reportCountCity.getName());
        Log.d("TAG", "onBindViewHolder: reportCountCity.getName()===="+reportCountCity.getName());
        // The concatenation already yields a String, so valueOf passes it through; a day count of
        // 5 shows "5份".
        holder.day.setText(String.valueOf(reportCountCity.getDay_count()+"份"));
        holder.week.setText(String.valueOf(reportCountCity.getWeek_count()+"份"));
        holder.month.setText(String.valueOf(reportCountCity.getMonth_count()+"份"));
        // setTextSize with a bare number uses scaled sp units, so every cell is 12sp on each bind.
        holder.title.setTextSize(12);
        holder.day.setTextSize(12);
        holder.week.setTextSize(12);
        holder.month.setTextSize(12);
        // All four cells get the same dark grey each bind so recycled rows never keep another
        // colour.
        holder.title.setTextColor(Color.parseColor("#333333"));
        holder.day.setTextColor(Color.parseColor("#333333"));
        holder.week.setTextColor(Color.parseColor("#333333"));
        holder.month.setTextColor(Color.parseColor("#333333"));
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
     * Caches the title, the three count views and the row layout once per inflated row.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView title;  //标题
        TextView day;   //当日
        TextView week;   //本周
        TextView month;   //本月
        LinearLayout layout_item;
        public ItemViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            day = itemView.findViewById(R.id.day);
            week = itemView.findViewById(R.id.week);
            month = itemView.findViewById(R.id.month);
            layout_item = itemView.findViewById(R.id.layout_item);
        }
    }
}
