/*
 * Presents the check menu, a set of tiles that each start another activity. initView reveals the
 * tiles that depend on who is logged in, and initClick wires each tile to its target. Several
 * targets branch on the organisation level, which is read from the ProjectData singleton at tap
 * time: level 1 goes one way and any other level goes the other. The picture tile is shown and
 * wired only for level 2 organisations.
 */
package com.garsalio.ny.fragment

import android.content.Intent
import android.view.View
import android.widget.LinearLayout

import com.garsalio.ny.R
import com.garsalio.ny.activity.CheckCountListActivity
import com.garsalio.ny.activity.CountJinaliReport
import com.garsalio.ny.activity.CountOrgAttendance
import com.garsalio.ny.activity.CountOrgReport
import com.garsalio.ny.activity.CountProjectAttendance
import com.garsalio.ny.activity.LocationGatherActivity
import com.garsalio.ny.activity.NotifyActivity
import com.garsalio.ny.activity.NotifyPublishActivity2
import com.garsalio.ny.activity.NotifyPublishToProjectActivity
import com.garsalio.ny.activity.OrgCheckAttendanceActivity
import com.garsalio.ny.activity.OrgPicture_activity
import com.garsalio.ny.activity.OrgSelfScoreDetailsActivity
import com.garsalio.ny.activity.ReportCountActivity
import com.garsalio.ny.activity.ScoreAllProjectByAreasActivity
import com.garsalio.ny.activity.ScoreReviewActivity
import com.garsalio.ny.activity.TodoActivity
import com.garsalio.ny.base.BaseFragment
import com.garsalio.ny.common.ProjectData

class CheckFragment : BaseFragment() {

    override fun initLayout(): Int {
        return R.layout.fragment_check
    }

    override fun initView() {
        // The review tile is revealed only when the user's id equals 10104; otherwise its
        // visibility stays as the layout sets it.
        if(ProjectData.getInstance().getUserInfo().getId() == 10104){
            view!!.findViewById<LinearLayout>(R.id.reviewLayout).visibility=View.VISIBLE
        }
        // 二级机构查看自己的打分记录
        if(ProjectData.getInstance().userInfo.org.level == 2){
            view!!.findViewById<LinearLayout>(R.id.selfScoreRecords).visibility = View.VISIBLE
        }
    }

    override fun initClick() {
        // Listeners are attached whether or not initView revealed the tile, so a tile only reacts
        // once it is displayed.
        view!!.findViewById<LinearLayout>(R.id.reviewLayout).setOnClickListener {
            startActivity(Intent(context,ScoreReviewActivity::class.java))
        }
        view!!.findViewById<LinearLayout>(R.id.selfScoreRecords).setOnClickListener {
            startActivity(Intent(context,OrgSelfScoreDetailsActivity::class.java))
        }
        // Level 1 opens the count list with type score; any other level, for example 2, opens the
        // by-area screen with type progress.
        view!!.findViewById<LinearLayout>(R.id.scoringLayout).setOnClickListener {
            if (ProjectData.getInstance().userInfo.org.level == 1) {
                var intent = Intent(context, CheckCountListActivity::class.java)
                intent.putExtra("type", "score")
                startActivity(intent)
            } else {
                startActivity(Intent(context, ScoreAllProjectByAreasActivity::class.java).putExtra("type", "progress"))
            }
        }
        // Level 1 opens the organisation report; other levels open the per-org report, which
        // learns the org through the orgid extra taken from the user's own org.
        view!!.findViewById<LinearLayout>(R.id.countLayout).setOnClickListener {
            if (ProjectData.getInstance().userInfo.org.level == 1) {
                startActivity(Intent(activity, CountOrgReport::class.java))
            } else {
                var intent = (Intent(activity, CountJinaliReport::class.java))
                intent.putExtra("orgid", ProjectData.getInstance().getUserInfo().getOrg().id)
                startActivity(intent)
            }
        }
        view!!.findViewById<LinearLayout>(R.id.trackLayout).setOnClickListener {
            startActivity(Intent(activity, LocationGatherActivity::class.java))
        }
        view!!.findViewById<LinearLayout>(R.id.qulityLayout).setOnClickListener {
            startActivity(Intent(activity, TodoActivity::class.java))
        }
        // Level 1 goes to NotifyPublishActivity2, and every other level goes to NotifyActivity.
        view!!.findViewById<LinearLayout>(R.id.notifyLayout).setOnClickListener {
            if (ProjectData.getInstance().userInfo.org.level == 1) {
                startActivity(Intent(activity, NotifyPublishActivity2::class.java))
            } else {
                startActivity(Intent(activity, NotifyActivity::class.java))
            }
        }
        // The remaining tiles open their screens the same way for every user.
        view!!.findViewById<LinearLayout>(R.id.attendanceLayout).setOnClickListener {
            startActivity(Intent(activity, CountProjectAttendance::class.java))
        }
        view!!.findViewById<LinearLayout>(R.id.reportCountLayout).setOnClickListener {
            startActivity(Intent(activity, ReportCountActivity::class.java))
        }
        view!!.findViewById<LinearLayout>(R.id.orgAttendanceLayout).setOnClickListener {
            startActivity(Intent(activity, CountOrgAttendance::class.java))
        }
        view!!.findViewById<LinearLayout>(R.id.orgCheckAttendanceLayout).setOnClickListener {
            startActivity(Intent(activity, OrgCheckAttendanceActivity::class.java))
        }
        view!!.findViewById<LinearLayout>(R.id.projectNotifyLayout).setOnClickListener {
            startActivity(Intent(activity, NotifyPublishToProjectActivity::class.java))
        }

        /*** 二级机构拍照 ***/
        if(ProjectData.getInstance().userInfo.org.level == 2){
            view!!.findViewById<LinearLayout>(R.id.takePicLayout).visibility=View.VISIBLE
            view!!.findViewById<LinearLayout>(R.id.takePicLayout).setOnClickListener {
                startActivity(Intent(activity,OrgPicture_activity::class.java))
            }
        }
    }

    /**
     * Nothing is loaded here; the menu is built entirely from the layout and the user data read in
     * initView and initClick.
     */
    override fun initData() {

    }

    override fun lazyLoad() {
    }

}
