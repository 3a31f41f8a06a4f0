/*
 * Fills the shared tab screen with attendance, clock-in record and notice tabs; titles and
 * fragments pair by index, so both orders must match.
 */
package com.garsalio.ny

import com.garsalio.ny.fragment.AttendanceFragment
import com.garsalio.ny.fragment.CountNMGAttendanceFragment
import com.garsalio.ny.fragment.NotifyFragmentVillage

/**
 * Description：农民工管理员的主界面
 */
class MainActivityNMG : MainTabsActivity() {
    override val mTitles = arrayOf("考勤", "打卡记录", "通知")

    override fun fragments() = listOf(AttendanceFragment(), CountNMGAttendanceFragment(), NotifyFragmentVillage())
}
