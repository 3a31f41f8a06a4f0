/*
 * Draws each DailyReport as an item_report row with its title, a status icon, a text color chosen
 * by the check value and the report's time of day. The time comes from the update time, or from
 * the create time when there is no update.
 */
package com.garsalio.ny.adapter;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garsalio.ny.R;
import com.garsalio.ny.entity.DailyReport;

import java.util.Calendar;
import java.util.List;

public class DailyReportAdapter extends BaseQuickAdapter<DailyReport, BaseViewHolder> {
    Activity mContext;
    Calendar calendar = Calendar.getInstance();

    public DailyReportAdapter(Activity context, @Nullable List<DailyReport> data) {
        super(R.layout.item_report, data);
        mContext = context;
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
    }

    @Override
    protected void convert(BaseViewHolder helper, DailyReport item) {
        helper.setText(R.id.id_child_tv, item.getTitle());
        // Check 0 uses the theme color with black text, 1 uses orange and 2 uses red, applied to
        // the icon background and both text views. Any other value sets no color, so a recycled
        // row keeps the colors it last had.
        switch (item.getCheck()) {
            case 0:
                helper.setBackgroundRes(R.id.iv_icon, R.color.themecolor);
                // Resources.getColor(int) resolves the color without a theme.
                helper.setTextColor(R.id.name_child_tv, mContext.getResources().getColor(R.color.black));
                helper.setTextColor(R.id.id_child_tv, mContext.getResources().getColor(R.color.black));
                break;
            case 1:
                helper.setBackgroundRes(R.id.iv_icon, R.color.text_color_orange);
                helper.setTextColor(R.id.name_child_tv, mContext.getResources().getColor(R.color.text_color_orange));
                helper.setTextColor(R.id.id_child_tv, mContext.getResources().getColor(R.color.text_color_orange));
                break;
            case 2:
                helper.setBackgroundRes(R.id.iv_icon, R.color.text_color_red);
                helper.setTextColor(R.id.name_child_tv, mContext.getResources().getColor(R.color.text_color_red));
                helper.setTextColor(R.id.id_child_tv, mContext.getResources().getColor(R.color.text_color_red));
                break;
        }
        // Update time wins over create time when present. Characters 11 to 15 of a "yyyy-MM-dd
        // HH:mm:ss" string are "HH:mm". A null or shorter string throws here, and the time view is
        // hidden, so a recycled row does not show the previous report's time.
        try {        //取出时分
            String date;
            // TextUtils.isEmpty treats null and "" alike, so either one falls back to the create
            // time.
            if (TextUtils.isEmpty(item.getUpdateTime())) {
                date = item.getCreateTime().substring(11, 16);
                helper.setText(R.id.name_child_tv, date);
                // Visibility is set again on success because a recycled row may have been hidden
                // earlier by the catch branch.
                helper.setVisible(R.id.name_child_tv, true);
            } else {
                date = item.getUpdateTime().substring(11, 16);
                helper.setText(R.id.name_child_tv, date);
                helper.setVisible(R.id.name_child_tv, true);
            }
        } catch (Exception e) {
            helper.setVisible(R.id.name_child_tv, false);
        }
    }
}
