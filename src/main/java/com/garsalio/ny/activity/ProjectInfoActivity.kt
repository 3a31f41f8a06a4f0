/*
 * Shows one project from the intent as four labelled lines in a single text view, with a back
 * button.
 */
package com.garsalio.ny.activity

import com.garsalio.ny.R
import com.garsalio.ny.base.BaseActivity
import com.garsalio.ny.entity.Project
import kotlinx.android.synthetic.main.activity_project_info.*
import java.text.DecimalFormat

/** The project passed as "project": its name, org, progress and score. */
class ProjectInfoActivity : BaseActivity() {

    override fun initLayout(): Int = R.layout.activity_project_info

    override fun initView() {
    }

    override fun initData() {
        val project = intent.getSerializableExtra("project") as Project
        // #.# keeps at most one decimal and drops a trailing zero, so 45.67 shows 45.7 and 50.0
        // shows 50; a missing org shows an empty name.
        tv_info.text = "项目名称：${project.name}\n" +
                "所属单位：${project.org?.name ?: ""}\n" +
                "工程进度：${DecimalFormat("#.#").format(project.process)}%\n" +
                "项目得分：${DecimalFormat("#.#").format(project.score)}分"
    }

    override fun initClick() {
        title_iv_back.setOnClickListener { finish() }
    }
}
