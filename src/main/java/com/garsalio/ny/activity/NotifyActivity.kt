/*
 * Hosts the notice fragment inside contentLayout beneath a titled bar whose back button closes the
 * screen; the fragment does all the loading.
 */
package com.garsalio.ny.activity

import android.widget.ImageView
import android.widget.TextView
import com.garsalio.ny.R
import com.garsalio.ny.base.BaseActivity
import com.garsalio.ny.fragment.NotifyFragmentVillage

/**
 * Description：通知公告 (the notices received and published, in NotifyFragmentVillage)
 */
class NotifyActivity : BaseActivity() {
    override fun initLayout(): Int {
        return R.layout.activity_notify
    }

    override fun initView() {
        // Adds a fresh fragment each time initView runs; commitAllowingStateLoss lets the commit
        // through even after the activity's state is saved.
        supportFragmentManager.beginTransaction()
            .add(R.id.contentLayout, NotifyFragmentVillage())
            .commitAllowingStateLoss()
        findViewById<TextView>(R.id.title_tv_title)
            .setText("通知公告")
    }

    override fun initClick() {
        findViewById<ImageView>(R.id.title_iv_back).setOnClickListener { finish() }
    }

    override fun initData() {

    }
}
