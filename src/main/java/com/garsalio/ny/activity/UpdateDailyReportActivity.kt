/*
 * Collects a daily report for one project: text, a progress value from a seek bar, and a file
 * captured earlier whose path and kind come through the intent. Submit refuses empty text, then
 * sends uid, project code, content and progress with the file in one upload, showing a dialog
 * until the request ends. Only a success answer closes the screen; every other outcome toasts and
 * keeps the form open.
 */
package com.garsalio.ny.activity

import android.widget.SeekBar
import com.garsalio.ny.R
import com.garsalio.ny.base.BaseActivity
import com.garsalio.ny.common.ProjectData
import com.garsalio.ny.entity.Project
import com.sj.core.net.RestClient
import com.sj.core.net.callback.IRequest
import com.sj.core.utils.ToastUtil
import kotlinx.android.synthetic.main.activity_update_daily_report.*
import org.json.JSONObject

/**
 * The daily report form for the "project": text, progress (0-100) and the file CameraActivity
 * took ("path"; "code" 101 photo, 102 video), uploaded to report/uploadDailyReport.
 */
class UpdateDailyReportActivity : BaseActivity() {

    /**
     * Its code is sent as pid, and its progress seeds the bar.
     */
    lateinit var project: Project
    /**
     * An empty string when the intent has no path; upload always passes it as the single file.
     */
    var path = ""

    override fun initLayout(): Int = R.layout.activity_update_daily_report

    override fun initView() {
    }

    override fun initData() {
        project = intent.getSerializableExtra("project") as Project
        path = intent.getStringExtra("path") ?: ""
        projectTv.text = project.name
        // Anything but 102, including a missing code, is labelled as a photo.
        fileTv.text = (if (intent.getIntExtra("code", 101) == 102) "视频：" else "照片：") + path
        // toInt drops the fraction, so a progress of 37.9 starts the bar at 37.
        scheduleBar.progress = project.process.toInt()
        scheduleTv.text = "工程进度：${scheduleBar.progress}%"
    }

    override fun initClick() {
        title_iv_back.setOnClickListener { finish() }
        scheduleBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Fires for every change, so the label always shows the value upload will send as
                // schedule.
                scheduleTv.text = "工程进度：$progress%"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        submitBtn.setOnClickListener {
            val content = contentEt.text.toString().trim()
            if (content.isEmpty()) {
                ToastUtil.show(mContext, "请填写日报内容")
            } else {
                upload(content)
            }
        }
    }

    private fun upload(content: String) {
        // Closed by onRequestEnd, the only place that dismisses it.
        showDialog("正在上传日报...")
        val params = hashMapOf<String, Any>(
            "uid" to ProjectData.getInstance().userInfo.id,
            "pid" to project.code,
            "content" to content,
            "schedule" to scheduleBar.progress
        )
        RestClient.create()
            .params(params)
            .files(listOf(path))
            .url("report/uploadDailyReport")
            .request(object : IRequest {
                override fun onRequestStart() {}

                override fun onRequestEnd() {
                    dismissDialogNow()
                }
            })
            .success { response ->
                // Only code 1000 closes the form; any other keeps it for another try.
                if (JSONObject(response).getInt("code") == 1000) {
                    ToastUtil.show(mContext, "日报上传成功")
                    finish()
                } else {
                    ToastUtil.show(mContext, "日报上传失败")
                }
            }
            .error { code, msg -> ToastUtil.show(mContext, "请求错误code:$code$msg") }
            .failure { ToastUtil.show(mContext, resources.getString(R.string.net_error)) }
            .build().uploads()
    }
}
