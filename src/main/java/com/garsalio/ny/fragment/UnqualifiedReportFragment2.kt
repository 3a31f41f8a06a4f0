/*
 * Shows the projects that the server lists as unqualified for the current user's area. The
 * RecyclerView is bound to an adapter over the shared datas list. The request then fills that list
 * when the response arrives. The success handler calls notifyDataSetChanged on the lateinit
 * adapter, so the adapter must be created before that response is handled. The area filter comes
 * from the user's organization, and a second method requests unqualified report records for a
 * single project id in the same request style.
 */
package com.garsalio.ny.fragment

import android.annotation.SuppressLint
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import com.garsalio.ny.R
import com.garsalio.ny.adapter.RecyclerViewAdapter_out
import com.garsalio.ny.base.BaseFragment
import com.garsalio.ny.common.ProjectData
import com.garsalio.ny.entity.Project
import com.garsalio.ny.entity.ProjectWithReport
import com.sj.core.net.Rx.RxRestClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_unqualified_report2.*
import org.json.JSONObject

class UnqualifiedReportFragment2 : BaseFragment() {

    /**
     * Passed to the adapter once, then cleared and refilled in place by the success handler; it is
     * never reassigned.
     */
    var datas = arrayListOf<Project>()
    /**
     * Set in initRefresh; reading it before that throws UninitializedPropertyAccessException.
     */
    lateinit var adapter: RecyclerViewAdapter_out

    override fun lazyLoad() {
    }

    override fun initView() {
        initRefresh()
    }

    override fun initClick() {
    }

    override fun initData() {
        getProjectsByAreas()
    }

    override fun initLayout(): Int = R.layout.fragment_unqualified_report2

    private fun initRefresh() {
        recyclerView!!.layoutManager = LinearLayoutManager(activity)
        adapter = RecyclerViewAdapter_out(activity, datas)
        recyclerView.adapter = adapter
    }

    //获取本区域的不合格项目
    @SuppressLint("CheckResult")
    private fun getProjectsByAreas() {
        // Only nonzero area ids are sent, so zero means no filter at that level; for example
        // provinceId 5, cityId 12, districtId 0 and villageId 0 send only provinceId=5 and
        // cityId=12.
        val params = HashMap<String, Any>()
        val userInfo = ProjectData.getInstance().userInfo
        if (userInfo.org.provinceId != 0) {
            params["provinceId"] = userInfo.org.provinceId
        }
        if (userInfo.org.cityId != 0) {
            params["cityId"] = userInfo.org.cityId
        }
        if (userInfo.org.districtId != 0) {
            params["districtId"] = userInfo.org.districtId
        }
        if (userInfo.org.villageId != 0) {
            params["villageId"] = userInfo.org.villageId
        }
        RxRestClient.create()
                .url("project/getUnqualiProjects")
                .params(params)
                .build()
                .get()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val result = JSONObject(it)
                    // Only code 1000 is treated as success; any other code leaves the list and the
                    // empty view as they were.
                    if (result.getInt("code") == 1000) {
                        // Cleared on every successful response, so a repeated call replaces the
                        // rows instead of appending.
                        datas.clear()
                        val array = result.getJSONArray("result")
                        if (array.length() > 0) {
                            // Each JSON object is turned back into a string and mapped to Project
                            // with Gson; the rows are collected before datas is touched.
                            val list = mutableListOf<Project>()
                            for (i in 0 until array.length()) {
                                val obj = array.getJSONObject(i)
                                val project = gson.fromJson(obj.toString(), Project::class.java)
                                list.add(project)
                            }
                            emptyView2!!.visibility = View.GONE
                            datas.addAll(list)
                            adapter.notifyDataSetChanged()
                        } else {
                            // An empty result array shows the empty view.
                            emptyView2!!.visibility = View.VISIBLE
                        }
                    }
                }, {
                    // Errors are only printed; the list and views stay unchanged.
                    it.printStackTrace()
                })
    }

    //查询不合格记录
    private fun getUnqualifiedReports(pid: Long) {
        // Sends the project id as pid and, on code 1000, maps each element of the result array to
        // ProjectWithReport.
        val params = HashMap<String, Any>()
        params["pid"] = pid
        RxRestClient.create()
                .url("report/getUnqualifiedReportList")
                .params(params)
                .build()
                .get()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    Log.e("TAG", "不合格:$it")
                    val result = JSONObject(it)
                    if (result.getInt("code") == 1000) {
                        val array = result.getJSONArray("result")
                        if (array.length() > 0) {
                            for (i in 0 until array.length()) {
                                val obj = array.getJSONObject(i)
                                val report = gson.fromJson(obj.toString(), ProjectWithReport::class.java)
                            }
                        }
                    }
                }, {
                    it.printStackTrace()
                })
    }

}
