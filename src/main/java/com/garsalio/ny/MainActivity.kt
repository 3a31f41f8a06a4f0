/*
 * Fills the shared tab screen with daily report, attendance and notice tabs; each title pairs with
 * the fragment at the same index.
 */
package com.garsalio.ny

import com.garsalio.ny.fragment.AttendanceFragment
import com.garsalio.ny.fragment.NewReportFragment
import com.garsalio.ny.fragment.NotifyFragmentVillage

/**
 * Description：项目监理的主界面
 */
class MainActivity : MainTabsActivity() {
    override val mTitles = arrayOf("日报", "考勤", "通知")

    override fun fragments() = listOf(NewReportFragment(), AttendanceFragment(), NotifyFragmentVillage())
}
