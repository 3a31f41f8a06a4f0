/*
 * Shows the projects for one or more areas passed in the launching intent. initData decides how
 * many requests to make: one village-only request when an onely_villageid extra is present,
 * otherwise one per comma-separated area entry. Each request in getProjectDailyReports runs on the
 * io scheduler, and its response is handled on the main thread. There, parsed projects are
 * appended to projectList, the same list AdapterProjects holds, and the adapter is then notified.
 */
package com.garsalio.ny.activity

import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import android.widget.TextView

import com.garsalio.ny.R
import com.garsalio.ny.adapter.AdapterProjects
import com.garsalio.ny.base.BaseActivity
import com.garsalio.ny.entity.Media
import com.garsalio.ny.entity.Project
import com.sj.core.net.Rx.RxRestClient

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_allreportlist_pid.*

import org.json.JSONObject

class AllProjectByAreasActivity : BaseActivity() {

    var selectList = ArrayList<Media>()
    lateinit var adapter: AdapterProjects
    var page = 0
    val pageSize = 20
    var projectList = ArrayList<Project>()



    override fun initLayout(): Int {
        return R.layout.activity_allreportlist_pid
    }

    override fun initView() {
        recyclerview_reports.layoutManager = LinearLayoutManager(this)

        // The adapter keeps this same projectList instance, so the screen updates when that list
        // is filled in place and then notified; assigning a new list to projectList would detach
        // it from the adapter.
        adapter = AdapterProjects(this, projectList)
        recyclerview_reports.adapter = adapter


    }


    override fun initData() {
        // Cleared first so a repeated initData starts empty; the requests below only ever append.
        projectList.clear()

        val provinceId = intent.getLongExtra("provinceId", 0)
        val cityId = intent.getLongExtra("cityId", 0)
        val districtId = intent.getLongExtra("districtId", 0)
        val name = intent.getStringExtra("name")
        val areas = intent.getStringExtra("areas")
        // -1 marks the extra as absent; any other value, including 0, takes the single-request
        // branch below.
        val villageId = intent.getIntExtra("onely_villageid",-1)

        Log.d("TAG", "initData: districtId====$districtId")
        Log.d("TAG", "initData: areas====$areas")
        Log.d("TAG", "initData: name====$name")
        if (villageId != -1){
            getProjectDailyReports(null, null, null, villageId)
        }
        else {
            // Each area entry is "provinceId_cityId_districtId_villageId", entries separated by ","
            for (s in areas.split(",")) {
                val list = s.split("_")
                // Example: areas "3_0_0_12,3_5_0_0" sends two requests, (3,0,0,12) and (3,5,0,0).
                // Each piece must have at least four parts that parse as Int. Responses may come
                // back in any order, so projects are appended in arrival order.
                getProjectDailyReports(
                    list[0].toInt(),
                    list[1].toInt(),
                    list[2].toInt(),
                    list[3].toInt()
                )

            }
        }
        // The title comes straight from the name extra and is set without waiting for any
        // response.
        findViewById<TextView>(R.id.titleTv).setText(name)
    }

    /**
     * Zero and null ids are left out of the query. So (3,0,0,12) sends only provinceId=3 and
     * villageId=12, and the village-only branch sends just villageId.
     */
    fun getProjectDailyReports(
        provinceId: Int?,
        cityId: Int?,
        districtId: Int?,
        villageId: Int
    ) {
        val map = HashMap<String, Any>()
        Log.d("TAG", "getProjectDailyReports: provinceId==$provinceId")
        Log.d("TAG", "getProjectDailyReports: cityId==$cityId")
        Log.d("TAG", "getProjectDailyReports: districtId==$districtId")
        Log.d("TAG", "getProjectDailyReports: villageId==$villageId")
        if (provinceId != null && provinceId != 0) {
            map["provinceId"] = provinceId

        }
        if (cityId != null && cityId != 0) {
            map["cityId"] = cityId

        }
        if (districtId != null && districtId != 0) {
            map["districtId"] = districtId

        }
        if (villageId != 0) {
            map["villageId"] = villageId

        }

        RxRestClient.create()
            .url("project/getProjectsByAreas")
            .params(map)
            .build()
            .get()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                Log.e("TAG", "最新列表项目列表:" + it)
                val res = JSONObject(it)
                // Only code 1000 is handled. Any other code leaves the list, the empty view and
                // the adapter untouched, and request errors are only printed.
                if (res.getInt("code") == 1000) {

                    val result = res.getJSONArray("result")
                    if (result.length() > 0) {
                        var list=ArrayList<Project>()
                        for (i in 0 until result.length()) {
                            val jsonObject = result.getJSONObject(i)
                            val entity = gson.fromJson(
                                jsonObject.toString(),
                                Project::class.java
                            )
                            list.add(entity)

                        }
                        projectList.addAll(list)


                        findViewById<View>(R.id.emptyView2).visibility = View.GONE
                    } else if (projectList.isEmpty()) {
                        // With several areas, the empty view shows only while no area has
                        // returned projects.
                        findViewById<View>(R.id.emptyView2).visibility = View.VISIBLE
                    }

                    adapter.notifyDataSetChanged()

                }
            }, Consumer { it.printStackTrace() })
    }


    override fun initClick() {

    }


}
