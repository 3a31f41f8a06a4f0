/*
 * Shows the passed person's nickname and phone on two lines, under a title that subclasses change
 * by overriding screenTitle.
 */
package com.garsalio.ny.activity

import android.widget.ImageView
import android.widget.TextView
import com.garsalio.ny.R
import com.garsalio.ny.base.BaseActivity
import com.garsalio.ny.entity.User

/**
 * Description：签到记录. Shows the person passed as the Serializable extra "userInfo".
 */
open class SignInListActivity : BaseActivity() {
    /**
     * Read in initView, after construction, so an override such as TraceRecordActivity's is
     * already in place.
     */
    open val screenTitle = "签到记录"

    override fun initLayout(): Int {
        return R.layout.activity_sign_in_list
    }

    override fun initView() {
        findViewById<TextView>(R.id.title_tv_title).text = screenTitle
    }

    override fun initData() {
        val user = intent.getSerializableExtra("userInfo") as User
        findViewById<TextView>(R.id.tv_content).text = user.nickName + "\n" + user.phone
    }

    override fun initClick() {
        findViewById<ImageView>(R.id.title_iv_back).setOnClickListener { finish() }
    }
}
