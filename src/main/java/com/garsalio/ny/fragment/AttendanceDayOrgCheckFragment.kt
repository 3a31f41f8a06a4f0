/*
 * Shows one day's attendance counts for the logged-in user's organisation as a list. The date
 * TextView starts at today, and the user can change it through a year-month-day wheel dialog.
 * Either way, the date string goes to getReportCount, which queries /orgselect_day filtered by the
 * user's non-zero region IDs. The reply becomes a header row plus one row per record and is copied
 * into data, the list the adapter was built with, and then the adapter is notified. The dialog and
 * adapter are created in initView, so they must exist before a tap or a reply arrives.
 */
package com.garsalio.ny.fragment

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.widget.TextView

import com.garsalio.ny.R
import com.garsalio.ny.adapter.AttendanceDayAdapter
import com.garsalio.ny.base.BaseFragment
import com.garsalio.ny.common.ProjectData
import com.garsalio.ny.dialog.RxDialogWheelYearMonthDay
import com.garsalio.ny.entity.AttendanceInfo
import com.garsalio.ny.entity.UserReportCount
import com.sj.core.net.Rx.RxRestClient

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap

import org.json.JSONArray
import org.json.JSONObject

class AttendanceDayOrgCheckFragment : BaseFragment() {


    lateinit var dayAdapter: AttendanceDayAdapter
    var countList = ArrayList<UserReportCount>()
    /**
     * Gives a four-digit year and a two-digit month and day, joined by hyphens. It is used only
     * for the initial date shown and sent.
     */
    val sdf = SimpleDateFormat("yyyy-MM-dd")
    lateinit var mRxDialogWheelYearMonthDay: RxDialogWheelYearMonthDay
    /**
     * This backing list is handed to the adapter in initView. It is only cleared and refilled in
     * place, never reassigned, so the adapter keeps working on the same list.
     */
    var data = ArrayList<AttendanceInfo>()

    override fun initLayout(): Int {
        return R.layout.fragment_attendance_day_count;
    }


    override fun lazyLoad() {

    }

    override fun initClick() {
        view!!.findViewById<TextView>(R.id.tv_date)
            .setOnClickListener {

                // The dialog is created in initView, so this listener relies on initView having
                // run before the first tap.
                mRxDialogWheelYearMonthDay.show()

            }

    }

    override fun initData() {
        val date = sdf.format(Date())
        view!!.findViewById<TextView>(R.id.tv_date).text = date
        // Loads today's counts straight away. The reply is handled asynchronously and touches
        // dayAdapter, so the adapter must be set before it arrives.
        getReportCount(date)


        Log.e("TAG", "ssssssssssss")

    }


    override fun initView() {
        initWheelYearMonthDayDialog()
        view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(context)
        dayAdapter = AttendanceDayAdapter(
            R.layout.attendance_item,
            R.layout.attendance_item_head,
            data
        )
        dayAdapter.setmContext(context)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter =
            dayAdapter

    }


    private fun initWheelYearMonthDayDialog() {
        mRxDialogWheelYearMonthDay = RxDialogWheelYearMonthDay(context)
        mRxDialogWheelYearMonthDay.sureView.setOnClickListener {
            // Builds the date from the wheel's year, month and day with hyphens between them. This
            // one string is both displayed and sent as the date parameter, so it has whatever
            // format the selector values print as.
            val sb =
                mRxDialogWheelYearMonthDay.selectorYear.toString() + "-" + mRxDialogWheelYearMonthDay.selectorMonth + "-" + mRxDialogWheelYearMonthDay.selectorDay
            view!!.findViewById<TextView>(R.id.tv_date).text = sb
            getReportCount(sb)
            // The dialog closes right after the request starts; the request does not wait for it.
            mRxDialogWheelYearMonthDay.cancel()
        }
        mRxDialogWheelYearMonthDay.cancleView.setOnClickListener {
            mRxDialogWheelYearMonthDay.cancel()
        }
    }



    /**
     * Everything up to subscribe runs on the caller's thread. The network call runs on the IO
     * scheduler, and the result is handled on the main thread, where the adapter may be touched.
     */
    fun getReportCount(date: String) {
        val params = HashMap<String, Any>()
        val intance = ProjectData.getInstance()
        val user = intance.userInfo
        val org = user.org
        val provinceId: Int = org.provinceId
        val cityId: Int = org.cityId
        val districtId: Int = org.districtId
        val villageId: Int = org.villageId
        // A zero ID counts as unset and is left out, so the filter narrows only as far as the org
        // is filled in. For example, provinceId 3 with the others 0 sends just provinceId=3 and
        // the date.
        if (provinceId != 0) {
            params["provinceId"] = provinceId
        }
        if (cityId != 0) {
            params["cityId"] = cityId
        }
        if (districtId != 0) {
            params["districtId"] = districtId
        }
        if (villageId != 0) {
            params["villageId"] = villageId
        }
        params["date"] = date
        RxRestClient.create()
            .url("/orgselect_day")
            .params(params)
            .build()
            .get()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                val reader = JSONObject(result)
                // If a key is missing, org.json throws; RxJava passes that to the error consumer
                // below, which prints the trace and empties the list.
                val code: Int = reader.getInt("code")
                // Only code 1000 updates the list. Any other code just logs the body and leaves
                // the previous rows on screen.
                if (code == 1000) {
                    val tdata = ArrayList<AttendanceInfo>()
                    val reportsArray: JSONArray = reader.getJSONArray("result")
                    Log.e("TAG", "获取日统计结果成功:" + reportsArray.toString())
                    // The list is cleared before the records are parsed. If parsing fails partway,
                    // the list is left empty rather than half filled, and the error consumer
                    // clears it again.
                    data.clear()
                    // The first row is always the header, even when the result array is empty, so
                    // a day with no records shows only the header.
                    tdata.add(AttendanceInfo(true, "1"))
                    if (reportsArray.length() > 0) {
                        for (i in 0 until reportsArray.length()) {
                            val info = AttendanceInfo(false, "2")
                            var item: JSONObject = reportsArray.getJSONObject(i)
                            var userJson = item.getJSONObject("user")
                            if (userJson != null) {
                                info.user.nickName = userJson.getString("nickName")
                                info.user.phone = userJson.getString("phone")
                            }
                            info.time_wan = item.getString("time_wan")
                            info.time_zao = item.getString("time_zao")

                            info.lable_all = item.getInt("lable_all")

                            tdata.add(info)

                        }
                    }
                    // Rows are collected in tdata and added in one step, so the adapter is
                    // notified once for the whole set.
                    data.addAll(tdata)
                    dayAdapter.notifyDataSetChanged()

                    Log.e("TAG", "data.size=============:" + data.size)
                } else {
                    Log.e("TAG", "获取日统计结果失败:$result")
                }
            }, { t ->
                t.printStackTrace()
                // On a network or parse error the list is emptied, so rows from an earlier date
                // are not left showing.
                data.clear()
                dayAdapter.notifyDataSetChanged()
            })


    }

}
