/*
 * Puts the sign-in id from the intent into one line under a fixed title; the back button closes
 * the screen.
 */
package com.garsalio.ny.activity

import android.widget.ImageView
import android.widget.TextView
import com.garsalio.ny.R
import com.garsalio.ny.base.BaseActivity

/**
 * Description：签到详情. Shows the sign-in record id passed as the int extra "id".
 */
class SignInDetailActivity : BaseActivity() {
    override fun initLayout(): Int {
        return R.layout.activity_sign_in_detail
    }

    override fun initView() {
        findViewById<TextView>(R.id.title_tv_title).text = "签到详情"
    }

    override fun initData() {
        // Without an id extra the line ends in 0.
        findViewById<TextView>(R.id.tv_content).text = "签到记录 " + intent.getIntExtra("id", 0)
    }

    override fun initClick() {
        findViewById<ImageView>(R.id.title_iv_back).setOnClickListener { finish() }
    }
}
