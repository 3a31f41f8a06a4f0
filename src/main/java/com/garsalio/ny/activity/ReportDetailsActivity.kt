/*
 * Shows one daily report: its project name, text, author and time, plus a four-column grid of
 * attached media. initView creates the adapter over the shared selectList. initData then reads the
 * report from the launching intent, fills that same list and notifies the adapter, so initView
 * must run before initData. Tapping a grid item plays it if it is a video, or previews it as an
 * image otherwise.
 */
package com.garsalio.ny.activity

import android.support.v7.widget.GridLayoutManager
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.garsalio.ny.R
import com.garsalio.ny.adapter.ImageAdapter
import com.garsalio.ny.base.BaseActivity
import com.garsalio.ny.entity.DailyReport
import com.garsalio.ny.entity.Media
import kotlinx.android.synthetic.main.activity_report_details.*

class ReportDetailsActivity : BaseActivity() {

    lateinit var adapter: ImageAdapter

    var selectList:ArrayList<Media> = ArrayList()

    override fun initLayout(): Int = R.layout.activity_report_details

    override fun initView() {

        rlv.isNestedScrollingEnabled = false
        rlv.layoutManager = GridLayoutManager(this,4)

        adapter = ImageAdapter(this,selectList)
        adapter.setOnItemClickListener { position, v ->
              val url = selectList[position].url
                // This check ignores case, so "clip.MP4" opens the video player and "a.jpg" goes
                // to the image preview.
                if (url.endsWith("mp4",true)) {
                    PictureSelector.create(this)
                        .externalPictureVideo(url)
                }else {
                    // The preview takes a list, so the single image is wrapped and shown at index
                    // 0.
                    val medias = ArrayList<LocalMedia>()
                    val image = LocalMedia()
                    image.path = url
                    image.mimeType = PictureMimeType.ofImage()
                    image.pictureType = "image/jpeg"
                    medias.add(image)
                    PictureSelector.create(this)
                        .themeStyle(R.style.picture_default_style)
                        .openExternalPreview(0, medias)
                }

        }
        rlv.adapter = adapter
    }

    override fun initClick() {
        title_iv_back.setOnClickListener { finish() }
    }

    override fun initData() {
        // The cast throws if the "report" extra is missing or is not a DailyReport.
        val report = intent.getSerializableExtra("report") as DailyReport
        report.mediaList?.let { selectList.addAll(it) }
        adapter.notifyDataSetChanged()
        tv_project.text = report.project?.name
        tv_content.text = report.title
        // Uses updateTime first and falls back to createTime. A missing name or time shows as
        // empty text.
        tv_user_time.text = "${report.userInfo?.nickName ?: ""}  ${report.updateTime ?: report.createTime ?: ""}"
    }
}
