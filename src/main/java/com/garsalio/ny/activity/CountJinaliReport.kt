/*
 * Loads a report for one organisation id, taken from the launching intent, and shows the results
 * as a vertical list. initView creates the adapter over the shared datas list. getdata sends the
 * organisation id and a set of dates as query parameters, parses the JSON reply on the main thread
 * and refreshes that same list in place. The reply callback uses adapter, so initView must have
 * run before a response arrives.
 */
package com.garsalio.ny.activity

import android.support.v7.widget.LinearLayoutManager
import android.util.Log

import com.garsalio.ny.R
import com.garsalio.ny.adapter.AdapterCountCityReport
import com.garsalio.ny.base.BaseActivity
import com.garsalio.ny.entity.ReportCountCity
import com.garsalio.ny.utils.WeekUtils
import com.sj.core.net.Rx.RxRestClient

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.android.synthetic.main.activity_count_orgreport.*

import org.json.JSONObject

/**
 * 监理日报
 * */
class CountJinaliReport : BaseActivity() {


    lateinit var adapter: AdapterCountCityReport;

    /**
     * The adapter holds this same list instance, so it is cleared and refilled rather than
     * replaced, and the adapter is then notified.
     */
    var datas: ArrayList<ReportCountCity> = ArrayList()

    override fun initData() {
        getdata()
    }


    override fun initClick() {
    }

    override fun initView() {
        title_t.text = "人名"
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = AdapterCountCityReport(this, datas)
        recyclerView.adapter = adapter

    }

    override fun initLayout(): Int {
        return R.layout.activity_count_orgreport
    }

    fun getdata() {
        val sdf = SimpleDateFormat("yyyy-MM-dd");
        val sdf_month = SimpleDateFormat("yyyy-MM");

        val date_today = sdf.format(Date())
        val date_month = sdf_month.format(Date())
        // The week range runs from the value WeekUtils.getFirstDay supplies up to today, and today
        // is also the single-day date.
        val calendar = WeekUtils.getFirstDay()
        val mondayPlus: String = calendar.getTime()

        Log.d("TAG", "getdata: date_today=====" + date_today)
        Log.d("TAG", "getdata: mondayThisWeek=====" + mondayPlus)
        Log.d("TAG", "getdata: date_month=====" + date_month)

        // A missing extra yields 0, which is still sent as org_id.
        val orgid: Int = intent.getIntExtra("orgid", 0)

        var map: HashMap<String, Any> = HashMap()
        map.put("org_id", orgid)
        map.put("date_day", date_today)
        map.put("start_date_week", mondayPlus)
        map.put("end_date_week", date_today)
        map.put("date_month", date_month)

        // The request runs on an IO thread and the callback on the main thread, which is why the
        // callback can touch datas and the adapter directly.
        RxRestClient.create()
                .url("report/countJianliDayReportByOrgId")
                .params(map)
                .build()
                .get()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { response ->
                    val jobject = JSONObject(response)
                    // Any code other than 1000 is ignored, and the list keeps what it showed
                    // before.
                    if (jobject.getInt("code") == 1000) {
                        val jArray = jobject.getJSONArray("result")
                        Log.e("TAG", "获取监理统计结果成功:" + jArray.toString())
                        // An empty result leaves the previous list on screen.
                        if (jArray.length() > 0) {
                            datas.clear()
                            var baiscList: ArrayList<ReportCountCity> = ArrayList();
                            Log.d("TAG", "getdata: jArray.length()=====" + jArray.length())
                            // The range 0..length-1 visits every index once, and each element is
                            // turned back into a string and mapped by the activity's gson.
                            for (i in 0..jArray.length() - 1) {
                                val jObject = jArray.getJSONObject(i)
                                baiscList.add(gson.fromJson(jObject.toString(), ReportCountCity::class.java))
                            }
                            datas.addAll(baiscList)
                            adapter.notifyDataSetChanged()
                        }
                    }
                }, Consumer { throwable -> throwable.printStackTrace() });
    }


}
