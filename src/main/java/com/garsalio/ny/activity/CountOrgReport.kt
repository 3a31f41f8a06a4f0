/*
 * Lists daily-report statistics for the signed-in user's organisation. initView binds
 * AdapterCountCityReport to datas, and initData calls getdata. getdata queries
 * report/countDayReportByOrgId with the org id and date ranges, then swaps the parsed
 * ReportCountCity rows into datas on the main thread.
 */
package com.garsalio.ny.activity

import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import com.garsalio.ny.R
import com.garsalio.ny.adapter.AdapterCountCityReport
import com.garsalio.ny.base.BaseActivity
import com.garsalio.ny.common.ProjectData
import com.garsalio.ny.entity.ReportCountCity
import com.garsalio.ny.utils.WeekUtils
import com.sj.core.net.Rx.RxRestClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_count_orgreport.*
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date

class CountOrgReport : BaseActivity() {
    override fun initLayout(): Int {
        return R.layout.activity_count_orgreport
    }

    override fun initView() {
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = AdapterCountCityReport(this, datas)
        recyclerView.adapter = adapter
    }

    /**
     * The adapter holds this same list, so updates mutate it rather than replace it.
     */
    var datas = ArrayList<ReportCountCity>()
    /**
     * Assigned in initView and used by the reply handler, so a reply arriving before initView
     * would hit an uninitialised lateinit.
     */
    lateinit var adapter: AdapterCountCityReport


    override fun initClick() {
    }

    override fun initData() {
        getdata()
    }

    fun getdata() {
        //统计日期
        val date_today = SimpleDateFormat("yyyy-MM-dd").format(Date())
        val date_month = SimpleDateFormat("yyyy-MM").format(Date())
        val mondayThisWeek = WeekUtils.getFirstDay()
        Log.d("TAG", "getdata: date_today=====" + date_today)
        Log.d("TAG", "getdata: mondayThisWeek=====" + mondayThisWeek.time)
        Log.d("TAG", "getdata: date_month=====" + date_month)
        //查询数据
        val params = HashMap<String, Any>()
        params["org_id"] = ProjectData.getInstance().userInfo.org.id
        params["date_day"] = date_today
        // start_date_week takes whatever WeekUtils.getFirstDay exposes as time, while
        // end_date_week reuses today's string.
        params["start_date_week"] = mondayThisWeek.time
        params["end_date_week"] = date_today
        params["date_month"] = date_month
        // One endpoint serves every org level here. The GET runs on the IO scheduler and is
        // observed on the main thread.
        RxRestClient
                .create()
                .url("report/countDayReportByOrgId")
                .params(params)
                .build()
                .get()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    val jObject = JSONObject(it)
                    // Only code 1000 is processed, and other codes, like an empty result, leave
                    // the current rows untouched.
                    if (jObject.getInt("code") == 1000) {
                        val jArray = jObject.getJSONArray("result")
                        Log.e("TAG", "获取日报统计结果成功:" + jArray.toString())
                        if (jArray.length() > 0) {
                            datas.clear()
                            val list = ArrayList<ReportCountCity>()
                            Log.d("TAG", "getdata: jArray.length()=====" + jArray.length())

                            // Each element is turned back into text and mapped by gson, collected
                            // locally, then appended to datas after the clear.
                            for (i in 0..(jArray.length() - 1)) {
                                val obj = jArray.getJSONObject(i)
                                list.add(gson.fromJson(obj.toString(), ReportCountCity::class.java))
                            }
                            datas.addAll(list)

                            adapter.notifyDataSetChanged()
                        }
                    }
                }, Consumer {
                    // Errors, including JSON errors raised in the success consumer, are only
                    // printed.
                    it.printStackTrace()
                })
    }
}
