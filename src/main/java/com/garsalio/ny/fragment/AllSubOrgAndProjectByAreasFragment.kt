/*
 * Shows the organizations in the logged-in user's area, sorted by project progress, next to a list
 * of the newest daily reports for that area. Whenever the fragment becomes visible,
 * setUserVisibleHint reads the user's org from the ProjectData singleton and starts two GET
 * requests through RxRestClient. Each request runs on the io scheduler and delivers its result on
 * the main thread. Responses with code 1000 are parsed with gson into the lists that initView
 * handed to the adapters, and then the adapters are notified. Those lists are shared with the
 * adapters, so the code changes them in place and never replaces them.
 */
package com.garsalio.ny.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.github.mikephil.charting.data.BarEntry
import com.garsalio.ny.R
import com.garsalio.ny.activity.ReportDetailsActivity
import com.garsalio.ny.adapter.AdapterOrgs
import com.garsalio.ny.adapter.NewestDayReportAdapter
import com.garsalio.ny.base.BaseFragment
import com.garsalio.ny.common.ProjectData
import com.garsalio.ny.entity.DailyReport
import com.garsalio.ny.entity.Media
import com.garsalio.ny.entity.OrgProjectCount
import com.garsalio.ny.entity.Project
import com.sj.core.net.Rx.RxRestClient

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.Collections
import java.util.Comparator

import org.json.JSONObject

class AllSubOrgAndProjectByAreasFragment : BaseFragment() {

    /**
     * Sent as the "pageSize" query parameter of getNewestReports.
     */
    val pageSize = 20//每页的数据个数

    /**
     * Sent as the "page" query parameter of getNewestReports; nothing in this class changes it.
     */
    var page = 0//页数 初始值为0
    /**
     * Assigned in initView, and the network callbacks call notifyDataSetChanged on it. initView
     * must therefore run before any response arrives, or the lateinit access throws.
     */
    lateinit var mAdapter: NewestDayReportAdapter


    /**
     * Shows orgList; it is also lateinit and is assigned in initView.
     */
    lateinit var adapter_orgs: AdapterOrgs

    /**
     * Grows only through getProjects, which appends without clearing; initData empties it.
     */
    var projectList = ArrayList<Project>()
    /**
     * This exact instance is given to AdapterOrgs, which is why getProjectCount refills it with
     * clear and addAll.
     */
    var orgList = ArrayList<OrgProjectCount>()


    var selectList = ArrayList<Media>()


    /**
     * Backs NewestDayReportAdapter and is also the list the click handler indexes into.
     */
    var dailyReportList = ArrayList<DailyReport>()


    override fun initLayout(): Int = R.layout.allorgandprojectlist_pid

    override fun initView() {
        // view!! throws if initView runs before the fragment's view exists.
        val recyclerView_reports = view!!.findViewById<RecyclerView>(R.id.recyclerview_reports)
        recyclerView_reports.layoutManager = LinearLayoutManager(activity)
        mAdapter = NewestDayReportAdapter(activity, dailyReportList)

        recyclerView_reports.adapter = mAdapter
        mAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            // The position i is used directly as an index into dailyReportList, so it relies on
            // the adapter showing exactly that list in the same order.
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
                // Guards against a click arriving while the list is empty, for example right after
                // it was cleared.
                if (dailyReportList.size == 0) {
                    return
                }
                val dailyReport = dailyReportList[i]

                val intent = Intent(activity, ReportDetailsActivity::class.java)
                // ReportDetailsActivity receives the report under the "report" key.
                intent.putExtra("report", dailyReport)
                startActivity(intent)
            }
        })

        val recyclerView_orgs = view!!.findViewById<RecyclerView>(R.id.recyclerView_orgs)
        recyclerView_orgs.layoutManager = LinearLayoutManager(activity)


        adapter_orgs = AdapterOrgs(activity, orgList)
        recyclerView_orgs.adapter = adapter_orgs

    }

    override fun initClick() {

    }

    /**
     * Clears only projectList; the org and report lists are refreshed by the requests started from
     * setUserVisibleHint.
     */
    override fun initData() {
        projectList.clear()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            Log.d("TAG", "onHiddenChanged: ============onHiddenChanged")
        }
    }

    /**
     * The only place both requests start. Pager hosts call this each time the page is shown, so
     * every visit fetches the data again.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        if (isVisibleToUser) {

            // The org's id is the one parameter that getProjectCount always sends.
            val org = ProjectData.getInstance().userInfo.org
            getProjectCount(org.id)

            getNewestReports()
            Log.d("TAG", "setUserVisibleHint: ============setUserVisibleHint")

        }
    }

    override fun onResume() {
        super.onResume()
        Log.d("TAG", "onResume: ============onResume")
    }

    override fun lazyLoad() {
    }


    /**
     * The Disposable returned by subscribe is discarded, which is why the lint check is
     * suppressed.
     */
    @SuppressLint("CheckResult")
    fun getProjectCount(orgId: Int) {
        // orgId is always sent; an area id is added only when it is non-zero, so 0 means "not
        // set". For example, provinceId 11 with cityId, districtId and villageId all 0 sends just
        // orgId and provinceId.
        val hashMap = HashMap<String, Any>()
        hashMap["orgId"] = orgId
        val provinceId = ProjectData.getInstance().userInfo.org.provinceId
        if (ProjectData.getInstance().userInfo.org.provinceId != 0) {
            hashMap["provinceId"] = ProjectData.getInstance().userInfo.org.provinceId
        }
        val cityId = ProjectData.getInstance().userInfo.org.cityId
        if (ProjectData.getInstance().userInfo.org.cityId != 0) {
            hashMap["cityId"] = ProjectData.getInstance().userInfo.org.cityId
        }
        val districtId = ProjectData.getInstance().userInfo.org.districtId
        if (ProjectData.getInstance().userInfo.org.districtId != 0) {
            hashMap["districtId"] = ProjectData.getInstance().userInfo.org.districtId
        }
        val villageId = ProjectData.getInstance().userInfo.org.villageId
        if (ProjectData.getInstance().userInfo.org.villageId != 0) {
            hashMap["villageId"] = ProjectData.getInstance().userInfo.org.villageId
        }



        // subscribeOn moves the call off the main thread, and observeOn brings the result back to
        // it so the adapters can be touched safely.
        RxRestClient.create().url("project/getProjectCountByAreas").params(hashMap).build().get().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer { x ->
                    val jsonObject = JSONObject(x)
                    // Only code 1000 counts as success; any other code logs the raw body and
                    // leaves the list unchanged.
                    if (jsonObject.getInt("code") == 1000) {
                        val result = jsonObject.getJSONArray("result")
                        Log.e("TAG", "请求成功1111:" + result.toString())
                        // An empty result keeps the previous orgs on screen, because the clear
                        // below is skipped.
                        if (result.length() > 0) {
                            val nameData = ArrayList<String>()
                            val scoreData = ArrayList<BarEntry>()
                            val completeData = ArrayList<BarEntry>()

                            // Clearing first stops repeated visits from piling up duplicate rows.
                            orgList.clear()

                            val orgListTemp = ArrayList<OrgProjectCount>()

                            for (index in 0 until result.length()) {
                                val jsonObject1 = result.getJSONObject(index)
                                // Each element is turned back into a string and parsed by gson
                                // into an OrgProjectCount.
                                val orgProjectCountEntity = gson.fromJson(jsonObject1.toString(), OrgProjectCount::class.java)
                                nameData.add(orgProjectCountEntity.name)
                                completeData.add(BarEntry((index - 0.16f), orgProjectCountEntity.project_process))
                                scoreData.add(BarEntry((index + 0.16f), orgProjectCountEntity.project_score_avg))

                                orgListTemp.add(orgProjectCountEntity)
                            }


                            orgList.addAll(orgListTemp)
                            // Sorts by project_process in descending order, so 0.8 comes before
                            // 0.5. The comparator returns only the sign of the float difference,
                            // so a gap of 0.3 still counts as greater instead of being cut to 0. A
                            // pair containing a null compares as equal.
                            Collections.sort(orgList, object : Comparator<OrgProjectCount> {
                                override fun compare(o1: OrgProjectCount?, o2: OrgProjectCount?): Int {
                                    if (o1 != null && o2 != null) {
                                        if (o2.project_process - o1.project_process > 0) {
                                            return 1
                                        }

                                        if (o2.project_process - o1.project_process < 0) {
                                            return -1
                                        }

                                        return 0
                                    }
                                    return 0

                                }
                            })


                            // Notified only after the sort, so the adapter draws the final order.
                            adapter_orgs.notifyDataSetChanged()


                        }
                    } else {
                        Log.e("TAG", "请求失败1111:" + x)
                    }
                }, Consumer { throwable -> throwable.printStackTrace() })
    }

    private fun getNewestReports() {
        val hashMap = HashMap<String, Any>()
        val org = ProjectData.getInstance().userInfo.org
        // Level 1 sends cityId and level 2 sends districtId. Any other level sends no area filter,
        // only page and pageSize.
        if (org.level == 1) {
            hashMap["cityId"] = ProjectData.getInstance().userInfo.org.cityId
        } else {
            if (ProjectData.getInstance().userInfo.org.level == 2) {
                hashMap["districtId"] = ProjectData.getInstance().userInfo.org.districtId
            }
        }

        hashMap["page"] = page
        hashMap["pageSize"] = pageSize

        RxRestClient.create().url("report/getNewestReportsByArea").params(hashMap).build().get().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer { x ->
                    Log.e("TAG", "最新列表:" + x)

                    val jsonObject = JSONObject(x)
                    if (jsonObject.getInt("code") == 1000) {
                        val result = jsonObject.getJSONArray("result")
                        // On an empty result the old reports stay in place, but the adapter is
                        // still notified.
                        if (result.length() > 0) {
                            // Cleared before refilling, so each successful non-empty response
                            // replaces the list instead of adding to it.
                            dailyReportList.clear()
                            for (index in 0 until result.length()) {
                                val jsonObject1 = result.getJSONObject(index)
                                val dailyReportEntity = gson.fromJson(jsonObject1.toString(), DailyReport::class.java)
                                dailyReportList.add(dailyReportEntity)
                            }
                        }
                        mAdapter.notifyDataSetChanged()
                    }
                }, Consumer { throwable -> throwable.printStackTrace() })
    }



    /**
     * Builds its filter with the same rule as getProjectCount, where a zero id is left out, but
     * takes the ids as arguments instead of reading them from the user's org.
     */
    fun getProjects(provinceId: Int, cityId: Int, districtId: Int, villageId: Int) {
        val hashMap = HashMap<String, Any>()
        Log.d("TAG", "getProjectDailyReports: provinceId==" + provinceId)
        Log.d("TAG", "getProjectDailyReports: cityId==" + cityId)
        Log.d("TAG", "getProjectDailyReports: districtId==" + districtId)
        Log.d("TAG", "getProjectDailyReports: villageId==" + villageId)

        if (provinceId != 0) {
            hashMap["provinceId"] = provinceId
        }
        if (cityId != 0) {
            hashMap["cityId"] = cityId
        }
        if (districtId != 0) {
            hashMap["districtId"] = districtId
        }
        if (villageId != 0) {
            hashMap["villageId"] = villageId
        }
        RxRestClient.create().url("project/getProjectsByAreas").params(hashMap).build().get().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer { x ->
                    Log.e("TAG", "最新列表:" + x)

                    val jsonObject = JSONObject(x)
                    if (jsonObject.getInt("code") == 1000) {
                        val result = jsonObject.getJSONArray("result")

                        if (result.length() > 0) {

                            val mProjectList = ArrayList<Project>()

                            for (index in 0 until result.length()) {
                                val jsonObject1 = result.getJSONObject(index)
                                val project = gson.fromJson(jsonObject1.toString(), Project::class.java)
                                mProjectList.add(project)
                            }

                            // Appends without clearing, so repeated calls accumulate projects
                            // until initData runs.
                            projectList.addAll(mProjectList)
                            // emptyView2 is hidden when rows arrive and shown when the result is
                            // empty. view!! requires the fragment's view to still exist when the
                            // response comes back.
                            val emptyView2 = view!!.findViewById<View>(R.id.emptyView2)
                            emptyView2.visibility = View.GONE

                        } else {
                            val emptyView2 = view!!.findViewById<View>(R.id.emptyView2)
                            emptyView2.visibility = View.VISIBLE
                        }
                        mAdapter.notifyDataSetChanged()
                    }
                }, Consumer { throwable -> throwable.printStackTrace() })
    }


}
