/*
 * Inflates one item_image cell per Media entry and loads its URL with Glide. Taps go to an
 * optional listener together with the cell's current adapter position and the tapped view.
 */
package com.garsalio.ny.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garsalio.ny.R;
import com.garsalio.ny.entity.Media;

import java.util.List;

/**
 * A grid cell per media URL, loaded with Glide; a tap reports the cell's position.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ItemViewHolder> {

    private Context mContext;
    /**
     * The caller's list itself is held, so later changes show after a notify call.
     */
    private List<Media> mDatas;
    /**
     * Optional; taps do nothing while it is null.
     */
    private OnItemClickListener mOnItemClickListener;

    public ImageAdapter(Context context, List<Media> mDatas) {
        this.mContext = context;
        this.mDatas = mDatas;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemViewHolder holder, int i) {
        // Glide ties the load to the view, so a recycled cell drops its earlier request for the
        // new URL.
        Glide.with(mContext).load(mDatas.get(i).getUrl()).into(holder.iv_image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The position is read at tap time, so it follows items that have moved since
                    // binding; it is NO_POSITION, -1, while a layout is pending.
                    mOnItemClickListener.onItemClick(holder.getAdapterPosition(), v);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_image;

        public ItemViewHolder(View itemView) {
            super(itemView);
            iv_image = itemView.findViewById(R.id.iv_image);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }
}
