/*
 * Shows per-user attendance times for one day, starting with today. initView creates the date
 * picker dialog and the list adapter over data. initData writes today's date into tv_date and
 * loads it, and tapping tv_date opens the picker, whose confirm button loads the chosen date the
 * same way. getReportCount rebuilds data on the main thread as one header row followed by one row
 * per returned record. The lateinit dialog and adapter are created in initView, so it must run
 * before initData or any tap.
 */
package com.garsalio.ny.fragment

import android.support.v7.widget.LinearLayoutManager
import android.util.Log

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

import kotlinx.android.synthetic.main.fragment_attendance_day_count.view.*

import org.json.JSONObject

class AttendanceDayFragmentNMG : BaseFragment() {

    lateinit var dayAdapter: AttendanceDayAdapter
    /**
     * Formats today's date for the first load as a four-digit year, two-digit month and two-digit
     * day joined by dashes.
     */
    val sdf = SimpleDateFormat("yyyy-MM-dd")
    var countList = arrayListOf<UserReportCount>()
    /**
     * Passed to the adapter in initView and rebuilt in place by getReportCount, with
     * notifyDataSetChanged after each change.
     */
    var data: ArrayList<AttendanceInfo> = ArrayList()

    override fun initClick() {
        view!!.tv_date.setOnClickListener {
            mRxDialogWheelYearMonthDay.show()
        }
    }

    override fun initData() {
        val date = sdf.format(Date())
        view!!.tv_date.text = date
        getReportCount(ProjectData.getInstance().userInfo.id, date)
        Log.e("TAG","ssssssssssss")
    }

    override fun initView() {
        initWheelYearMonthDayDialog()
        view!!.recyclerView.layoutManager = LinearLayoutManager(context)
        dayAdapter =
            AttendanceDayAdapter(R.layout.attendance_item, R.layout.attendance_item_head, data)
        dayAdapter.setmContext(context)
        view!!.recyclerView.adapter = dayAdapter
    }

    /**
     * 年月日选择
     */
    lateinit var mRxDialogWheelYearMonthDay: RxDialogWheelYearMonthDay
    private fun initWheelYearMonthDayDialog() {
        mRxDialogWheelYearMonthDay = RxDialogWheelYearMonthDay(context)
        mRxDialogWheelYearMonthDay.sureView.setOnClickListener {
            // The picked date is built by joining the dialog's year, month and day selectors with
            // dashes directly, not through sdf.
            val text =
                mRxDialogWheelYearMonthDay.selectorYear.toString() + "-" + mRxDialogWheelYearMonthDay.selectorMonth + "-" + mRxDialogWheelYearMonthDay.selectorDay
            view!!.tv_date.text = text
            getReportCount(ProjectData.getInstance().userInfo.id, text)
            // The dialog closes only after the new request has started; cancleView closes it
            // without loading anything.
            mRxDialogWheelYearMonthDay.cancel()
        }
        mRxDialogWheelYearMonthDay.cancleView.setOnClickListener {
            mRxDialogWheelYearMonthDay.cancel()
        }
    }

    /**
     * 获取统计用户签到次数
     */
    fun getReportCount(
        pid: Int, date:String
    ) {
        val params = HashMap<String,Any>()
        // The request sends the user's displaypid as pid, along with the date text as it is shown
        // in tv_date.
        params["pid"] = ProjectData.getInstance().userInfo.displaypid
        params["date"] = date
        RxRestClient
            .create()
            .url("/select_day")
            .params(params)
            .build()
            .get()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { result ->
                    val obj = JSONObject(result)
                    if (obj.getInt("code") == 1000) {
                        var catList = arrayListOf<AttendanceInfo>()
                        val array = obj.getJSONArray("result")
                        Log.e("TAG", "获取日统计结果成功:$array")
                        // Cleared only when the code is 1000, so any other code leaves the
                        // previous date's rows on screen.
                        data.clear()
                        // Every successful load starts with one header entry marked true, so three
                        // records give a data.size of 4 and an empty array still gives 1.
                        val attendanceInfo =
                            AttendanceInfo(true, "1")
                        catList.add(attendanceInfo)
                        if (array.length() > 0) {
                            for (i in 0 until array.length()) {
                                val attendanceInfoctend =
                                    AttendanceInfo(false, "2")
                                val ob = array.getJSONObject(i)
                                val acobj = ob.getJSONObject("user")
                                if (acobj != null) {
                                    attendanceInfoctend.user.nickName = acobj.getString("nickName")
                                    attendanceInfoctend.user.phone = acobj.getString("phone")
                                }
                                attendanceInfoctend.time_wan = ob.getString("time_wan")
                                attendanceInfoctend.time_zao = ob.getString("time_zao")
                                attendanceInfoctend.lable_all = ob.getInt("lable_all")
                                catList.add(attendanceInfoctend)
                            }
                        }
                        data.addAll(catList)
                        dayAdapter.notifyDataSetChanged()
                        Log.e("TAG", "data.size=============:" + data.size)
                    } else {
                        Log.e("TAG", "获取日统计结果失败:$result")
                    }
                }, { t ->
                    t?.printStackTrace()
                    // A failed request empties the list, so rows from an earlier date do not stay
                    // under the date already written into tv_date.
                    data.clear()
                    dayAdapter.notifyDataSetChanged()
                })
    }

    override fun initLayout(): Int {
        return R.layout.fragment_attendance_day_count
    }

    override fun lazyLoad() {
    }


}
