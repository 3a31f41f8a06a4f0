/*
 * Shows the to-do list by hosting UnqualifiedReportFragment2 in contentLayout under a titled bar
 * whose back arrow closes the screen.
 */
package com.garsalio.ny.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.garsalio.ny.R
import com.garsalio.ny.base.BaseActivity
import com.garsalio.ny.fragment.UnqualifiedReportFragment2

/**

 * Description：待办事项
 */
class TodoActivity : BaseActivity() {
    override fun initLayout(): Int {
        return R.layout.activity_todo
    }

    override fun initView() {
        supportFragmentManager.beginTransaction()
            .add(R.id.contentLayout, UnqualifiedReportFragment2())
            .commitAllowingStateLoss()
        findViewById<TextView>(R.id.title_tv_title)
            .setText("待办事项")
    }

    override fun initClick() {
        findViewById<ImageView>(R.id.title_iv_back)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    finish()
                }
            })
    }

    override fun initData() {

    }
}
