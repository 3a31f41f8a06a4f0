/*
 * Hosts an AttendanceOrgCheckFragment inside the activity_todo layout's content container and puts
 * a fixed title in the title bar, while the back icon closes the screen.
 */
package com.garsalio.ny.activity

import android.widget.ImageView
import android.widget.TextView
import com.garsalio.ny.R
import com.garsalio.ny.base.BaseActivity
import com.garsalio.ny.fragment.AttendanceOrgCheckFragment

class OrgCheckAttendanceActivity : BaseActivity() {
    override fun initLayout(): Int {
        return R.layout.activity_todo
    }

    override fun initView() {
        // commitAllowingStateLoss lets the fragment add go through even if the activity's state
        // has already been saved, rather than throwing.
        supportFragmentManager.beginTransaction().add(R.id.contentLayout,
            AttendanceOrgCheckFragment()
        ).commitAllowingStateLoss()
        findViewById<TextView>(R.id.title_tv_title).text = "农民工考勤"
    }

    override fun initData() {
    }

    override fun initClick() {
        findViewById<ImageView>(R.id.title_iv_back).setOnClickListener {
            finish()
        }
    }
}
