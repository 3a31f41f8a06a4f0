/*
 * Gives MainTabsActivity four tab titles and four fragments listed in the same order; each call of
 * fragments() builds new fragments.
 */
package com.garsalio.ny

import com.garsalio.ny.fragment.AllSubOrgAndProjectByAreasFragment
import com.garsalio.ny.fragment.CheckFragment
import com.garsalio.ny.fragment.NewReportFragment
import com.garsalio.ny.fragment.NotifyFragmentVillage

/**
 * Description：市、区级机构的主界面
 */
class Main3Activity : MainTabsActivity() {
    override val mTitles = arrayOf("区域概况", "最新日报", "工作台", "通知")

    override fun fragments() = listOf(AllSubOrgAndProjectByAreasFragment(), NewReportFragment(), CheckFragment(), NotifyFragmentVillage())
}
