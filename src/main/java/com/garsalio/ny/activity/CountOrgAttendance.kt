/*
 * Lists attendance statistics for the signed-in user's organisation. initView binds an adapter to
 * datas, then initData calls getdata. getdata sends the organisation id, today, the week start and
 * the month to a city or district endpoint. When the reply holds rows, it replaces datas in place
 * and redraws.
 */
package com.garsalio.ny.activity

import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import com.garsalio.ny.R
import com.garsalio.ny.adapter.AdapterCountAttendance
import com.garsalio.ny.base.BaseActivity
import com.garsalio.ny.common.ProjectData
import com.garsalio.ny.entity.AttendanceCounterDistrict
import com.garsalio.ny.utils.WeekUtils
import com.sj.core.net.Rx.RxRestClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_count_orgattendance.*
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date

class CountOrgAttendance : BaseActivity() {
    override fun initLayout(): Int {
        return R.layout.activity_count_orgattendance
    }

    override fun initView() {
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = AdapterCountAttendance(this, datas)
        recyclerView.adapter = adapter
    }

    /**
     * Shared by reference with the adapter, so it is cleared and refilled in place, never
     * reassigned.
     */
    var datas = ArrayList<AttendanceCounterDistrict>()
    /**
     * Set in initView and used by the response handler, so initView must have run before the reply
     * arrives.
     */
    lateinit var adapter: AdapterCountAttendance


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
        params["start_date_week"] = mondayThisWeek.time
        // end_date_week reuses today's string, so the week range stops at the current day.
        params["end_date_week"] = date_today
        params["date_month"] = date_month
        // Level 1 organisations query countCityAttendance, and any other level, e.g. 2, queries
        // countDistrictAttendance. The request runs on the IO scheduler and results come back on
        // the main thread, which is where datas and adapter are touched.
        RxRestClient
                .create()
                .url(if (ProjectData.getInstance().userInfo.org.level == 1) {
                    "countCityAttendance"
                } else {
                    "countDistrictAttendance"
                })
                .params(params)
                .build()
                .get()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    val jObject = JSONObject(it)
                    // A code other than 1000 leaves the list as it was, and a JSON error thrown
                    // here goes to the error consumer below.
                    if (jObject.getInt("code") == 1000) {
                        val jArray = jObject.getJSONArray("result")
                        Log.e("TAG", "获取每日考勤统计结果成功:" + jArray.toString())
                        // An empty result keeps the old rows instead of clearing them.
                        if (jArray.length() > 0) {
                            datas.clear()
                            val list = ArrayList<AttendanceCounterDistrict>()
                            Log.d("TAG", "getdata: jArray.length()=====" + jArray.length())

                            for (i in 0..(jArray.length() - 1)) {
                                val obj = jArray.getJSONObject(i)
                                list.add(gson.fromJson(obj.toString(), AttendanceCounterDistrict::class.java))
                            }
                            datas.addAll(list)

                            adapter.notifyDataSetChanged()
                        }
                    }
                }, Consumer {
                    // Failures only print a stack trace, and the user sees nothing.
                    it.printStackTrace()
                })
    }
}
