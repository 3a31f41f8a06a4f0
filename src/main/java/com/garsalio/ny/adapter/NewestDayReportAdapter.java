/*
 * Shows the latest daily reports in two layouts picked by each item's type, type 1 with one
 * picture and type 2 with two. Each row gets the project name, a percentage schedule, the
 * reporter's nickname and a time, and Glide loads the pictures from the item's media list. The
 * current user's role, read from the ProjectData singleton, decides whether the project name is
 * shown.
 */
package com.garsalio.ny.adapter;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garsalio.ny.R;
import com.garsalio.ny.common.ProjectData;
import com.garsalio.ny.entity.DailyReport;

import java.util.List;

public class NewestDayReportAdapter extends BaseMultiItemQuickAdapter<DailyReport, BaseViewHolder> {
    Activity mContext;

    public NewestDayReportAdapter(Activity context, @Nullable List<DailyReport> data) {
        // Each item's getItemType must return 1 or 2 to match a layout registered here.
        super(data);
        addItemType(1, R.layout.item_newest_day_report_1);
        addItemType(2, R.layout.item_newest_day_report_2);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, DailyReport item) {
        helper.setText(com.sj.core.R.id.tv_title, item.getProject().getName());
        // A role code of 2 hides the title, and no other code changes its visibility here.
        if (ProjectData.getInstance().getUserInfo().getRole().getCode() == 2) {
            helper.getView(com.sj.core.R.id.tv_title).setVisibility(View.GONE);
        }
        helper.setText(R.id.tv_status, item.getSchedule() + "%");
        // A null or empty media list shows a no-picture message instead of loading images.
        if (item.getMediaList() != null && item.getMediaList().size() > 0) {
            switch (item.getItemType()) {
                case 1:
                    ImageView imageView = helper.getView(R.id.iv_img);
                    // A URL containing a fixed host marker has a fixed server prefix removed, and
                    // only the rest of the string is passed to Glide; other URLs load unchanged.
                    if (item.getMediaList().get(0).getUrl().contains("img.sample.example")){
                        Glide.with(mContext).load(item.getMediaList().get(0).getUrl().toString().replace("http://203.0.113.20:8089/images/","")).into(imageView);

                    }else {
                        Glide.with(mContext).load(item.getMediaList().get(0).getUrl()).into(imageView);

                    }
                    Log.d("TAG", "convert: item.getMediaList().get(0).getUrl()==" + item.getMediaList().get(0).getUrl());
                    break;
                case 2:
                    // Type 2 reads media entries 0 and 1, so its list needs at least two items.
                    ImageView imageView1 = helper.getView(R.id.iv_img);
                    ImageView imageView2 = helper.getView(R.id.iv_img_2);
                    if (item.getMediaList().get(0).getUrl().contains("img.sample.example")){
                        Glide.with(mContext).load(item.getMediaList().get(0).getUrl().toString().replace("http://203.0.113.20:8089/images/","")).into(imageView1);

                    }else {
                        Glide.with(mContext).load(item.getMediaList().get(0).getUrl()).into(imageView1);

                    }
                    if (item.getMediaList().get(1).getUrl().contains("img.sample.example")){
                        Glide.with(mContext).load(item.getMediaList().get(1).getUrl().toString().replace("http://203.0.113.20:8089/images/","")).into(imageView2);
                    }else {
                        Glide.with(mContext).load(item.getMediaList().get(1).getUrl()).into(imageView2);
                    }

                    // The no-picture text is hidden only in the two-picture layout.
                    helper.getView(R.id.noPicTv).setVisibility(View.GONE);
                    break;
            }

        } else {
            helper.setText(R.id.noPicTv, "暂无图片数据");
        }
        helper.setText(R.id.tv_username, item.getUserInfo().getNickName());
        // As in the daily list, an empty update time falls back to the create time, which is shown
        // here in full.
        if (TextUtils.isEmpty(item.getUpdateTime())) {
            helper.setText(R.id.tv_introduce, item.getCreateTime());
        } else {
            helper.setText(R.id.tv_introduce, item.getUpdateTime());
        }
    }
}
