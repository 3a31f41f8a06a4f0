/*
 * Turns a list of sign-in records into RecyclerView rows. onCreateViewHolder inflates
 * item_sign_list and keeps its tv_id in an ItemViewHolder, and onBindViewHolder writes the
 * record's id there. The adapter holds the caller's list itself, not a copy, so later changes to
 * that list appear only after the caller notifies the adapter.
 */
package com.garsalio.ny.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garsalio.ny.R;
import com.garsalio.ny.bean.SignListInfo;

import java.util.ArrayList;

/**
 * One sign-in record per row, shown by its id. The host opens the record on a row click.
 */
public class SignListAdapter extends RecyclerView.Adapter<SignListAdapter.ItemViewHolder> {
    private Activity mContext;
    private ArrayList<SignListInfo.DataListBean> mDatas;

    public SignListAdapter(Activity context, ArrayList<SignListInfo.DataListBean> list) {
        mContext = context;
        this.mDatas = list;
    }

    @Override
    @NonNull
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ItemViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_sign_list, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder itemViewHolder, int position) {
        // The label is the fixed prefix, a space and the id, so id 42 shows as "签到记录 42".
        itemViewHolder.tv_id.setText("签到记录 " + mDatas.get(position).getId());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is ever bound from it.
        return mDatas == null ? 0 : mDatas.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tv_id;

        ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_id = itemView.findViewById(R.id.tv_id);
        }
    }
}
