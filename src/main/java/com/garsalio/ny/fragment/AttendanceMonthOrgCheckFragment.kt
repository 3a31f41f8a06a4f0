/*
 * Shows a monthly attendance summary for the signed-in user's organization area in a list. At
 * start it requests the current month, and confirming the year-month dialog requests the chosen
 * month. getCount builds its query from the org ids in ProjectData's userInfo plus the date, then
 * calls "/orgselect_month" off the main thread. On the main thread it rebuilds the list that
 * initView handed to the adapter and tells the adapter to redraw.
 */
package com.garsalio.ny.fragment

import android.support.v7.widget.LinearLayoutManager
import android.util.Log

import com.garsalio.ny.R
import com.garsalio.ny.adapter.AttendanceMonthAdapter
import com.garsalio.ny.base.BaseFragment
import com.garsalio.ny.common.ProjectData
import com.garsalio.ny.dialog.RxDialogWheelYearMonth
import com.garsalio.ny.entity.AttendanceCount
import com.sj.core.net.Rx.RxRestClient

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.android.synthetic.main.fragment_attendance_day_count.*

import org.json.JSONObject

class AttendanceMonthOrgCheckFragment : BaseFragment() {
    override fun lazyLoad() {
    }

    /**
     * Formats the current month as a four-digit year, a dash and a two-digit month; that string is
     * shown in tv_date and sent as "date".
     */
    val sdf = SimpleDateFormat("yyyy-MM")
    /**
     * Lateinit and assigned only in initWheelYearMonthDialog, which initView calls; a tv_date
     * click handled before that assignment would throw on show().
     */
    lateinit var mRxDialogWheelYearMonth: RxDialogWheelYearMonth
    var countList = arrayListOf<AttendanceCount>()
    /**
     * Backing list for the adapter; getCount clears and refills this same instance instead of
     * assigning a new list.
     */
    var data = arrayListOf<AttendanceCount>()
    lateinit var adapter: AttendanceMonthAdapter
    override fun initView() {
        initWheelYearMonthDialog()
        recyclerView.layoutManager = LinearLayoutManager(context)
        // Two layouts are passed, one for ordinary rows and one for the head entry that getCount
        // puts first.
        adapter = AttendanceMonthAdapter(R.layout.attendance_month_item, R.layout.attendance_month_item_head, data)
        adapter.setmContext(context)
        recyclerView.adapter = adapter
    }

    override fun initClick() {
        tv_date.setOnClickListener {
            //月日期选择器
            mRxDialogWheelYearMonth.show()
        }
    }

    override fun initData() {
        val date: String = sdf.format(Date())
        tv_date.text = date
        // No id check happens here; the org ids are read inside getCount, so a request is sent
        // every time.
        getCount(date)
    }


    override fun initLayout(): Int {
        return R.layout.fragment_attendance_day_count
    }

    /**
     * 初始化年月选择器
     */
    private fun initWheelYearMonthDialog() {
        mRxDialogWheelYearMonth = RxDialogWheelYearMonth(context)
        mRxDialogWheelYearMonth.sureView.setOnClickListener {
            // Built from the dialog's selected year and month, then used both as the label and as
            // the request's date.
            var date = "${mRxDialogWheelYearMonth.selectorYear}-${mRxDialogWheelYearMonth.selectorMonth}"
            tv_date.text = date
            getCount(date)
            // The dialog closes right after the request starts; the response updates the list
            // asynchronously.
            mRxDialogWheelYearMonth.cancel()
        }
        mRxDialogWheelYearMonth.cancleView.setOnClickListener {
            mRxDialogWheelYearMonth.cancel()
        }
    }

    /**
     * Network work runs on the io scheduler and both callbacks run on the Android main thread,
     * where the adapter may be touched.
     */
    fun getCount(date: String) {
        val map = HashMap<String, Any>()
        val userInfo = ProjectData.getInstance().userInfo
        val provinceId = userInfo.org.provinceId
        val cityId = userInfo.org.cityId
        val districtId = userInfo.org.districtId
        val villageId = userInfo.org.villageId
        // Each org id is added only when non-zero, so 0 leaves that level out of the query. For
        // example, with provinceId 5, cityId 12 and the other two at 0, the query carries
        // provinceId, cityId and date only.
        if (provinceId != 0) {
            map["provinceId"] = provinceId
        }
        if (cityId != 0) {
            map["cityId"] = cityId
        }
        if (districtId != 0) {
            map["districtId"] = districtId
        }
        if (villageId != 0) {
            map["villageId"] = villageId
        }
        map["date"] = date
        Log.d("TAG", "getCount:orgselect_month====== ")
        RxRestClient.create().url("/orgselect_month")
                .params(map)
                .build().get().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<String> {
                    override fun accept(result: String?) {
                        val json = JSONObject(result)
                        // Only code 1000 replaces the list; any other code is logged and the
                        // previous rows stay on screen.
                        if (json.getInt("code") == 1000) {
                            data?.clear()
                            Log.d("TAG", "获取考勤月统计结果成功:$result")
                            val contentList = arrayListOf<AttendanceCount>()
                            val jsonArray = json.getJSONArray("result")
                            // Leading entry built with true and an empty string, shown with the
                            // head layout; with 3 results, data ends up holding 4 entries.
                            contentList.add(AttendanceCount(true, ""))
                            // For an empty array the range 0..-1 has no elements, so only the head
                            // entry is added.
                            0.rangeTo(jsonArray.length() - 1).forEach {
                                contentList.add(gson.fromJson(jsonArray.get(it).toString(), AttendanceCount::class.java))
                            }
                            data.addAll(contentList)
                            Log.d("TAG", "accept: data==size==" + data?.size)
                            adapter.notifyDataSetChanged()
                        } else {
                            Log.e("TAG", "获取月统计结果失败:${result}")
                        }
                    }

                }, object : Consumer<Throwable> {
                    override fun accept(t: Throwable?) {
                        // Failures such as network or JSON errors are only printed, and the list
                        // is left unchanged.
                        t?.printStackTrace()
                    }
                })
    }

}
