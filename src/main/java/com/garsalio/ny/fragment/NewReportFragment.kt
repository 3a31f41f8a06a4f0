/*
 * Shows a list of the newest daily reports for the signed-in user's area and opens a detail screen
 * when one is tapped. initData reads the user from ProjectData and sends one paged GET request.
 * The parsed reports are appended to the shared dailyReportList, which the adapter renders and the
 * click listener reads by position. mAdapter is created in initRefresh and used by the request
 * callback, so initView must run before that callback arrives, or the lateinit access throws.
 */
package com.garsalio.ny.fragment

import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.ViewGroup
import android.widget.TextView

import com.garsalio.ny.R
import com.garsalio.ny.activity.ReportDetailsActivity
import com.garsalio.ny.adapter.NewestDayReportAdapter
import com.garsalio.ny.base.BaseFragment
import com.garsalio.ny.common.ProjectData
import com.garsalio.ny.entity.DailyReport
import com.garsalio.ny.entity.User
import com.sj.core.net.Rx.RxRestClient
import com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.fragment_new_report.*

import org.json.JSONObject

@Suppress("DEPRECATION")
class NewReportFragment : BaseFragment() {

    lateinit var userInfo:User

    override fun initLayout(): Int {
        return R.layout.fragment_new_report
    }

    var dailyReportList:ArrayList<DailyReport> = ArrayList()
    lateinit var mAdapter: NewestDayReportAdapter
    override fun initData() {
        userInfo = ProjectData.getInstance().userInfo
        getNewestReports()
    }

    val pageSize = 6
    var page = 0
    private fun getNewestReports() {
        val hashMap = HashMap<String,Any?>()
        // Level 1 adds cityId and level 2 adds districtId. Any other level sends no area filter,
        // only the paging values.
        if (userInfo.org.level == 1) hashMap["cityId"] = userInfo.org.cityId
        else if (userInfo.org.level == 2) hashMap["districtId"] = userInfo.org.districtId
        // page starts at 0 and is never advanced here, so each call asks for the first six
        // reports.
        hashMap["page"] = page
        hashMap["pageSize"] = pageSize
        RxRestClient.create()
            .url("report/getNewestReportsByArea")
            .params(hashMap)
            .build()
            .get()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    Log.e("TAG", "最新列表:$it")
                    val objext = JSONObject(it)
                    // Only code 1000 counts as success. Other codes, and the error branch, leave
                    // the list unchanged.
                    if (objext.getInt("code") == 1000) {
                        val jsonArray = objext.getJSONArray("result")
                        if (jsonArray.length() > 0){
                            for (index in 0 until jsonArray.length()) {
                                val jsonObject = jsonArray.getJSONObject(index)
                                val report = gson.fromJson(jsonObject.toString(), DailyReport::class.java)
                                // Reports are appended rather than replacing the list, so a second
                                // call would add the same entries again.
                                dailyReportList.add(report)
                            }
                        }
                        // The adapter is notified even when the result array is empty.
                        mAdapter.notifyDataSetChanged()
                    }
                }, {
                    it.printStackTrace()
                })
    }

    override fun lazyLoad() {

    }

    override fun initView() {
        initRefresh()
    }

    override fun initClick() {

    }

    private fun initRefresh() {
        smrw.layoutManager = LinearLayoutManager(activity)
        smrw.addItemDecoration(DefaultItemDecoration(ContextCompat.getColor(activity!!, R.color.backgroundColor)))

        // The size check stops an empty list from being indexed. Otherwise the tapped DailyReport
        // is passed as the "report" extra.
        smrw.setSwipeItemClickListener{view, position ->
            if (dailyReportList.size == 0) {
                return@setSwipeItemClickListener
            } else {
                val report = dailyReportList[position]
                val intent = Intent(context, ReportDetailsActivity::class.java)
                intent.putExtra("report", report)
                startActivity(intent)
            }
        }

        // The adapter gets the same list instance that the request appends to, which is why
        // notifyDataSetChanged alone shows new data.
        mAdapter = NewestDayReportAdapter(activity, dailyReportList)
        smrw.adapter = mAdapter

        // The view is inflated without a parent, so match-parent layout params are set before it
        // becomes the adapter's empty view.
        val emptyView = layoutInflater.inflate(R.layout.common_empty, null)
        emptyView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        emptyView.findViewById<TextView>(R.id.tv_empty).text = "暂无最新进度"
        mAdapter.emptyView = emptyView
    }
}
