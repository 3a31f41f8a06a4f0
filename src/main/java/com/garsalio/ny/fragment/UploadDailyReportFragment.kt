/*
 * Gives BaseFragment only the fragment_upload_daily_report layout; its lazyLoad, initView,
 * initClick and initData overrides have empty bodies.
 */
package com.garsalio.ny.fragment

import com.garsalio.ny.R
import com.garsalio.ny.base.BaseFragment

/**
 * 上报日报
 */
class UploadDailyReportFragment : BaseFragment() {
    override fun lazyLoad() {

    }

    override fun initView() {

    }

    override fun initClick() {

    }

    override fun initData() {
    }

    override fun initLayout(): Int = R.layout.fragment_upload_daily_report

}
