/*
 * Reuses OrgScoreAdapter's binding with a layout that adds a name line, filled before the shared
 * fields.
 */
package com.garsalio.ny.adapter;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.garsalio.ny.R;
import com.garsalio.ny.entity.OrgScoreDetails;

import java.util.List;

/**
 * One score record to review per row: whom it is for, then the record as OrgScoreAdapter shows it.
 * The hosts open the approve/reject dialog on a row click.
 */
public class OrgScoreReviewAdapter extends OrgScoreAdapter {

    public OrgScoreReviewAdapter(Activity context, @Nullable List<OrgScoreDetails> data) {
        // item_org_score_review must carry tv_reason, tv_fenshu and tv_review, which the base
        // convert fills, plus tv_name.
        super(R.layout.item_org_score_review, context, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrgScoreDetails item) {
        // project_id 0 marks an org record; otherwise the record is for that project.
        helper.setText(R.id.tv_name, item.getProject_id() != 0
                ? "项目 " + item.getProject_id() : "单位 " + item.getOrgId());
        // Fills the reason, points and review state after the name.
        super.convert(helper, item);
    }
}
