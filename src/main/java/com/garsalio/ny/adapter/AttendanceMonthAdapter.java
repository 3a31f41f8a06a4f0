/*
 * Binds the rows of a sectioned monthly attendance summary, writing each AttendanceCount's
 * nickname, work days, late count and duration, and leave count and duration into their TextViews.
 * Section headers are bound to nothing.
 */
package com.garsalio.ny.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garsalio.ny.R;
import com.garsalio.ny.entity.AttendanceCount;

import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AttendanceMonthAdapter extends BaseSectionQuickAdapter<AttendanceCount, BaseViewHolder> {
    Context mContext;
    HashMap<Integer, String> statumap = new HashMap<>();

    public AttendanceMonthAdapter(int layoutResId, int sectionHeadResId, @Nullable List<AttendanceCount> data) {
        super(layoutResId, sectionHeadResId, data);


    }

    /**
     * mContext is only stored; convert does not read it.
     */
    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, AttendanceCount item) {

        // String.valueOf turns a null nickname into the text null instead of throwing.
        helper.setText(R.id.nickNameTv, String.valueOf(item.getNickname()));

        // Each number is turned into a String first, because BaseViewHolder's setText with an int
        // argument treats it as a string resource id.
        helper.setText(R.id.workdayTv, String.valueOf(item.getWork_day()));
        helper.setText(R.id.latenumTv, String.valueOf(item.getLate_num()));
        helper.setText(R.id.latedurationTv, String.valueOf(item.getLate_duration()));
        helper.setText(R.id.leavenumTv, String.valueOf(item.getLeave_num()));
        helper.setText(R.id.leavedurationTv, String.valueOf(item.getLeave_duration()));


    }

    @Override
    protected void convertHead(BaseViewHolder helper, AttendanceCount item) {
        //没用的分类的，可不写
    }
}
