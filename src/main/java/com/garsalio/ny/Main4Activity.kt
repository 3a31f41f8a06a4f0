/*
 * Gives MainTabsActivity three tab titles and three fragments in matching order, with new
 * fragments on each call.
 */
package com.garsalio.ny

import com.garsalio.ny.fragment.AllProjectByAreasFragment
import com.garsalio.ny.fragment.CheckFragment
import com.garsalio.ny.fragment.NotifyFragmentVillage

/**
 * Description：村级机构的主界面
 */
class Main4Activity : MainTabsActivity() {
    override val mTitles = arrayOf("项目", "工作台", "通知")

    override fun fragments() = listOf(AllProjectByAreasFragment(), CheckFragment(), NotifyFragmentVillage())
}
