/*
 * Binds the rows of a sectioned daily attendance list. Each AttendanceInfo row shows the last
 * eight characters of its time_wan and time_zao strings, the user's nickname, and a status label
 * looked up from lable_all in a map filled by the constructor. Section headers are bound to
 * nothing.
 */
package com.garsalio.ny.adapter;

import android.content.Context;
import android.util.Log;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garsalio.ny.R;
import com.garsalio.ny.entity.AttendanceInfo;

import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AttendanceDayAdapter extends BaseSectionQuickAdapter<AttendanceInfo, BaseViewHolder> {
    Context mContext;
    /**
     * Filled once in the constructor with a label for each lable_all code from 0 to 4.
     */
    HashMap<Integer, String> statumap = new HashMap<>();


    public AttendanceDayAdapter(int layoutResId, int sectionHeadResId, @Nullable List<AttendanceInfo> data) {
        super(layoutResId, sectionHeadResId, data);
        statumap.put(0, "缺勤");
        statumap.put(1, "出勤");
        statumap.put(2, "迟到");
        statumap.put(3, "早退");
        statumap.put(4, "全勤");
    }


    /**
     * mContext is only stored; convert does not read it.
     */
    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, AttendanceInfo item) {
        Log.e("TAG", "convert: attendanceGrade.getTime_wan()===3333=======" + item.getTime_wan());
        String time_wan = item.getTime_wan();
        String substring = "";
        int length = time_wan.length();
        // Keeps the last eight characters, so a string ending in 08:30:00 shows 08:30:00, and a
        // string shorter than eight shows empty; a null string throws at length().
        if (length >= 8) {
            substring = time_wan.substring(length - 8);
        }
        String time_zao = item.getTime_zao();
        String substring1 = "";
        int length1 = time_zao.length();
        if (length1 >= 8) {
            substring1 = time_zao.substring(length1 - 8);
        }
        helper.setText(R.id.time_wanTv,substring);
        helper.setText(R.id.time_zaoTv,substring1);
        helper.setText(R.id.nickNameTv, String.valueOf(item.getUser().getNickName()));
        // A lable_all outside 0 to 4 has no entry, so the map returns null for it.
        helper.setText(R.id.statuTv, statumap.get(item.getLable_all()));


    }

    @Override
    protected void convertHead(BaseViewHolder helper, AttendanceInfo item) {
        //没用的分类的，可不写
    }
}
