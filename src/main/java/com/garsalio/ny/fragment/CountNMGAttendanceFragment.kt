/*
 * Shows a list of attendance records for the current project on one chosen day, and lets the user
 * pick another day from a wheel date dialog. Each time a date is chosen, a worker thread sends a
 * GET request with the project id and that date. The JSON reply is parsed into NMGattendance
 * objects. The list is then swapped into datas on the UI thread, and the adapter, which holds that
 * same list, is told to refresh.
 */
package com.garsalio.ny.fragment

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.widget.TextView
import android.widget.Toast
import com.garsalio.ny.R
import com.garsalio.ny.adapter.AdapterNMGattendance
import com.garsalio.ny.base.BaseFragment
import com.garsalio.ny.dialog.RxDialogWheelYearMonthDay
import com.garsalio.ny.entity.NMGattendance
import com.garsalio.ny.utils.MySharedPreferences
import org.json.JSONObject
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import com.sj.core.net.RestCreator

class CountNMGAttendanceFragment : BaseFragment() {

    lateinit var mRxDialogWheelYearMonthDay: RxDialogWheelYearMonthDay
    /**
     * Filled in initData from the "displayPid" preference; a missing preference gives the string
     * "0".
     */
    var projectId = ""
    val sdf = SimpleDateFormat("yyyy-MM-dd")
    /**
     * The adapter holds this same list, so it is only cleared or refilled on the UI thread, each
     * time followed by notifyDataSetChanged.
     */
    var datas: ArrayList<NMGattendance> = ArrayList()
    lateinit var adapter: AdapterNMGattendance

    override fun initLayout(): Int {
        return R.layout.activity_count_nongmingattendance
    }

    override fun initData() {
        projectId = MySharedPreferences.init(activity).getLong("displayPid", 0).toString()
        val date = sdf.format(Date())
        requireView().findViewById<TextView>(R.id.tv_date).text = date
        // The request runs on its own thread because Android forbids network calls on the main
        // thread.
        Thread {
            getdata(date)
        }.start()
    }

    override fun lazyLoad() {

    }

    override fun initView() {
        initWheelYearMonthDayDialog()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
                LinearLayoutManager(activity)
        // Must be set before any fetch posts results, or reading the lateinit adapter throws.
        adapter = AdapterNMGattendance(activity, datas)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    /**
     * 初始化日期选择框
     */
    private fun initWheelYearMonthDayDialog() {
        mRxDialogWheelYearMonthDay = RxDialogWheelYearMonthDay(activity)
        //设置确定按钮点击事件
        mRxDialogWheelYearMonthDay.sureView.setOnClickListener {
            // The date parts are joined without zero padding, so month 3 and day 5 give "-3-5",
            // while sdf would give "-03-05".
            val result = (mRxDialogWheelYearMonthDay.selectorYear.toString() + "-"
                    + mRxDialogWheelYearMonthDay.selectorMonth + "-"
                    + mRxDialogWheelYearMonthDay.selectorDay)
            requireView().findViewById<TextView>(R.id.tv_date).text = result
            Thread {
                getdata(result)
            }.start()
            mRxDialogWheelYearMonthDay.cancel()
        }
        mRxDialogWheelYearMonthDay.cancleView.setOnClickListener { mRxDialogWheelYearMonthDay.cancel() }
    }

    override fun initClick() {
        requireView().findViewById<TextView>(R.id.tv_date).setOnClickListener {
            mRxDialogWheelYearMonthDay.show()
        }
    }

    fun getdata(date: String) {
        val path = RestCreator.getBaseUrl() + "getAttendanceIdByProjectId?projectid=$projectId&date=$date"
        // Any failure, such as a timeout, a non-JSON body, a missing "code" or a detached
        // activity, only prints a stack trace and leaves the list as it was.
        try {
            getHtml(path)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    fun getHtml(path: String?): String? {
        var url = URL(path)
        val mhttpURLConnection = url.openConnection() as HttpURLConnection
        mhttpURLConnection.connectTimeout = 5000
        mhttpURLConnection.requestMethod = "GET"
        mhttpURLConnection.connect()

        val reponseMessage = mhttpURLConnection.responseMessage
        val `in` = mhttpURLConnection.inputStream

        var inString = streamToString(`in`)
        Log.d("TAG", "getHtml: reponseMessage=====" + inString)
        val jobj = JSONObject(inString)
        var ncode = jobj.getInt("code")

        // Any other code leaves the current list on screen unchanged.
        if (ncode == 1000) {//操作成功
            var jArray = jobj.getJSONArray("result")
            Log.e("TAG", "获取成功:" + jArray.toString())
            if (jArray.length() > 0) {
                // Parsing fills a separate list off the UI thread, so the adapter never sees a
                // half-built list.
                var temp: ArrayList<NMGattendance> = ArrayList()
                Log.d("TAG", "getdata: jArray.length()=====" + jArray.length())
                for (i in 0..(jArray.length()-1)) {
                    var tempobj=jArray.getJSONObject(i)
                    temp.add(gson.fromJson(tempobj.toString(), NMGattendance::class.java))
                }
                activity!!.runOnUiThread {
                    datas.clear()
                    datas.addAll(temp)
                    adapter.notifyDataSetChanged()
                }

            } else {
                // An empty result clears the old rows and tells the user that there are no
                // attendance records.
                activity!!.runOnUiThread {
                    datas.clear()
                    adapter.notifyDataSetChanged()
                    Toast.makeText(activity, "没有考勤记录", Toast.LENGTH_LONG).show()
                }

            }
        }
        return null
    }

    fun streamToString(inputStream: InputStream): String? {
        // Reads the whole body as UTF-8, and use closes the reader afterward even if reading
        // throws.
        return inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
    }
}
