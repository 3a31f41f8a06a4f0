/*
 * Lists the projects in the signed-in user's area. initView binds an adapter to projectList.
 * initData empties that list, reads the province, city, district and village ids from the stored
 * user info and passes them to getProjects, which requests the matching projects and appends them
 * on the main thread. initView must run before initData, because initData uses the lateinit
 * adapter.
 */
package com.garsalio.ny.fragment

import android.app.Activity
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View

import com.garsalio.ny.R
import com.garsalio.ny.adapter.AdapterProjects
import com.garsalio.ny.base.BaseFragment
import com.garsalio.ny.common.ProjectData
import com.garsalio.ny.entity.Media
import com.garsalio.ny.entity.Project
import com.sj.core.net.Rx.RxRestClient

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_allreportlist_pid.view.*

import org.json.JSONObject

class AllProjectByAreasFragment : BaseFragment() {

    val pageSize = 20
    var page = 0

    lateinit var adapter: AdapterProjects

    /**
     * Handed to the adapter in initView. Rows are appended only by getProjects, and each change to
     * the list is followed by notifyDataSetChanged.
     */
    var projectList = arrayListOf<Project>()
    var selectList = arrayListOf<Media>()
    override fun initClick() {
    }

    override fun initView() {
        view!!.recyclerview_reports.layoutManager = LinearLayoutManager(activity)
        adapter = AdapterProjects(activity as Activity, projectList)
        view!!.recyclerview_reports.adapter = adapter
    }

    override fun initData() {
        // Emptied first so that a repeated load shows the fresh results alone instead of adding
        // them after the previous ones.
        projectList.clear()
        adapter.notifyDataSetChanged()
        val project = ProjectData.getInstance().userInfo
        val provinceId  = project.org.provinceId
        val cityId  = project.org.cityId
        val districtId  = project.org.districtId
        val villageId  = project.org.villageId

        getProjects(provinceId,cityId,districtId,villageId)
    }

    fun getProjects(
        provinceId:Int,
        cityId:Int,
        districtId:Int,
        villageId:Int
    ){
        val params = HashMap<String,Any>()
        Log.d("TAG", "getProjectDailyReports: provinceId==${provinceId}")
        Log.d("TAG", "getProjectDailyReports: cityId==${cityId}")
        Log.d("TAG", "getProjectDailyReports: districtId==${districtId}")
        Log.d("TAG", "getProjectDailyReports: villageId==${villageId}")
        // An id of 0 is left out of the query, so only the levels the user has are sent; for
        // provinceId 5, cityId 12 and a district and village of 0, the params hold just
        // provinceId=5 and cityId=12.
        if (provinceId!=0){
            params["provinceId"] = provinceId
        }
        if (cityId!=0){
            params["cityId"] = cityId
        }
        if (districtId!=0){
            params["districtId"] = districtId
        }
        if (villageId!=0){
            params["villageId"] = villageId
        }

        RxRestClient
            .create()
            .url("project/getProjectsByAreas")
            .params(params)
            .build()
            .get()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { s ->
                    Log.e("TAG", "最新列表:$s")
                    val obj = JSONObject(s)
                    // Any other code leaves the list and emptyView2 as they were, which after
                    // initData means an empty list.
                    if (obj.getInt("code") == 1000) {
                        val array = obj.getJSONArray("result")
                        if (array.length() > 0) {
                            // Records are parsed into a temporary list and added in one step
                            // before the single notifyDataSetChanged below.
                            val list = arrayListOf<Project>()
                            for (i in 0 until array.length()) {
                                val ob = array.getJSONObject(i)
                                list.add(gson.fromJson<Project>(ob.toString(), Project::class.java))
                            }
                            projectList.addAll(list)
                            view!!.emptyView2.visibility = View.GONE
                        } else {
                            // An empty result array shows emptyView2 in place of the list.
                            view!!.emptyView2.visibility = View.VISIBLE
                        }
                        adapter.notifyDataSetChanged()
                    }
                }, { t -> t.printStackTrace() })

    }

    override fun initLayout(): Int {
        return R.layout.activity_allreportlist_pid
    }

    override fun lazyLoad() {
    }

}
