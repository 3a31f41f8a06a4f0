/*
 * Shows one row per NMGattendance with its nickname and its io_time text, both in black, using the
 * nobgmingong_item layout. onCreateViewHolder builds a holder that finds the two text views once,
 * and onBindViewHolder fills them for position i. The list is held by reference, so callers notify
 * the adapter after changing it.
 */
package com.garsalio.ny.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garsalio.ny.R;
import com.garsalio.ny.entity.NMGattendance;

import java.util.ArrayList;
import java.util.List;

public class AdapterNMGattendance extends RecyclerView.Adapter<AdapterNMGattendance.ItemViewHolder> {
    private Context mContext;
    /**
     * Replaced by the constructor argument, which may be null.
     */
    private List<NMGattendance> mDatas = new ArrayList<>();

    public AdapterNMGattendance(Activity context, List<NMGattendance> mDatas) {
        this.mContext = context;
        this.mDatas = mDatas;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.nobgmingong_item,parent,false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int i) {
        // Binding does nothing when no list was supplied.
        if(mDatas==null){
            return;
        }

        final NMGattendance nmGattendance = mDatas.get(i);
        holder.name.setText(nmGattendance.getNickName());
        // Both colours are reset on every bind so a recycled row shows black text.
        holder.name.setTextColor(Color.BLACK);
        holder.time.setTextColor(Color.BLACK);
        // io_time is shown exactly as received, with no formatting.
        holder.time.setText(nmGattendance.getIo_time());

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Finds the name and time views once per inflated row.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder{
        TextView name;  //昵称
        TextView time;  //时间
        public ItemViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            time = itemView.findViewById(R.id.time);
        }
    }
}
