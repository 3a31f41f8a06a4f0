/*
 * Shows the organizations of the user's area, each with its projects, as groups in an expandable
 * list, with the title taken from the launching intent. initView binds adapter_orgs to orgList.
 * initData reads the intent extras and calls getProjectCount. Its callback refills that same list
 * and notifies the adapter. adapter_orgs must therefore be set before a response arrives.
 */
package com.garsalio.ny.activity

import android.annotation.SuppressLint
import android.util.Log
import android.view.View
import android.widget.ExpandableListView
import android.widget.TextView

import com.github.mikephil.charting.data.BarEntry
import com.garsalio.ny.R
import com.garsalio.ny.adapter.AdapterProjects
import com.garsalio.ny.adapter.NewestDayReportAdapter
import com.garsalio.ny.adapter.OrgProjectExpandAdapter
import com.garsalio.ny.base.BaseActivity
import com.garsalio.ny.common.ProjectData
import com.garsalio.ny.entity.DailyReport
import com.garsalio.ny.entity.Media
import com.garsalio.ny.entity.OrgProjectCount
import com.garsalio.ny.entity.Project
import com.sj.core.net.Rx.RxRestClient

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.orgwithreport.*

import org.json.JSONObject

class AllOrgAndProjectByAreasActivity : BaseActivity() {

    var selectList: ArrayList<Media> = ArrayList()
    val pageSize = 20
    var page: Int = 0
    var projectList: ArrayList<Project> = ArrayList()
    lateinit var adapter: AdapterProjects
    /**
     * The adapter holds this same list instance, so its contents are replaced in place with clear
     * and addAll rather than by reassigning the field.
     */
    var orgList=ArrayList<OrgProjectCount>()
    lateinit var adapter_orgs: OrgProjectExpandAdapter
    lateinit var mAdapter: NewestDayReportAdapter
    var dailyReportList = ArrayList<DailyReport>()
    /**
     * Set from the intent in initData, but getProjectCount takes its area filters from the user's
     * org, not from this field.
     */
    var districtId = 0

    override fun initView() {
        adapter_orgs= OrgProjectExpandAdapter(this@AllOrgAndProjectByAreasActivity,orgList)
        expandListView.setAdapter(adapter_orgs)
    }

    override fun initData() {
        projectList.clear()
        val userInfo = ProjectData.getInstance().userInfo
        // A missing extra here makes the non-null cast throw.
        districtId = intent.getSerializableExtra("districtId") as Int
        val orgid = intent.getSerializableExtra("orgid") as Int
        val name = intent.getSerializableExtra("name") as String
        titleTv.text = name
        getProjectCount(orgid)
    }

    @SuppressLint("CheckResult")
    fun getProjectCount(orgId:Int) {
        val params = HashMap<String, Any?>()
        params["orgId"] = orgId
        // Only nonzero area ids are sent. For example, provinceId 5 with cityId 0 adds just
        // provinceId to the query.
        if (ProjectData.getInstance().userInfo.org.provinceId!=0) params["provinceId"]=ProjectData.getInstance().userInfo.org.provinceId
        if (ProjectData.getInstance().userInfo.org.cityId!=0)params["cityId"]=ProjectData.getInstance().userInfo.org.cityId
        if (ProjectData.getInstance().userInfo.org.districtId!=0)params["districtId"]=ProjectData.getInstance().userInfo.org.districtId
        if (ProjectData.getInstance().userInfo.org.villageId!=0)params["villageId"]=ProjectData.getInstance().userInfo.org.villageId
        // The request runs on the io scheduler and the result is handled on the main thread,
        // because the callback updates views.
        RxRestClient.create()
            .url("project/getProjectCountByAreas")
            .params(params)
            .build()
            .get()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { result ->
                    val obj = JSONObject(result)
                    if (obj.getInt("code") == 1000) {//请求成功返回
                        val arry = obj.getJSONArray("result")
                        Log.e("TAG", "FLJDSA" + arry.toString())
                        // An empty array leaves orgList, the adapter and emptyView as they were.
                        if (arry.length() > 0) {
                            val xlabel = ArrayList<String>()
                            val BarList2 = ArrayList<BarEntry>()
                            val BarList3 = ArrayList<BarEntry>()
                            orgList.clear()
                            val  orgArray=ArrayList<OrgProjectCount>()
                            // Each element is parsed with gson into an OrgProjectCount, keeping
                            // the server's order.
                            for (i in 0..arry.length() - 1) {
                                val item = arry.getJSONObject(i)
                                val opc = gson.fromJson(item.toString(), OrgProjectCount::class.java)
                                Log.d("TAG", "getProjectCount: orgProjectCount.projectList.size===" + opc.projects.size)
                                xlabel.add(opc.name)
                                // The ±0.16 offsets put a pair of bars on either side of index i.
                                // For i = 2 they sit at x 1.84 and 2.16.
                                BarList2.add(BarEntry(i - 0.16f, opc.project_process.toFloat()))
                                BarList3.add(BarEntry(i + 0.16f, opc.project_score_avg.toFloat()))
                                orgArray.add(opc)
                            }

                            orgList.addAll(orgArray)
                            Log.d("TAG", "getProjectCount: orgList====" + orgList.size)
                            adapter_orgs.notifyDataSetChanged()
                            emptyView.visibility = View.GONE
                            // Every group is expanded so that all projects show without tapping.
                            // This runs after notifyDataSetChanged, so the group indexes exist.
                            for(i in 0 until orgList.size)
                            {
                                expandListView.expandGroup(i)
                            }
                        }
                    } else {//请求失败
                        Log.e("TAG", "请求失败1111:" + result)
                    }
                },
                { throwable ->
                    throwable.printStackTrace()
                }
            )

    }

    override fun initClick() {
    }

    /**
     * This layout provides the synthetic view references used above.
     */
    override fun initLayout(): Int {
        return R.layout.orgwithreport
    }
}
