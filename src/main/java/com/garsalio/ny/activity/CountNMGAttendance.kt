/*
 * Shows attendance records for the device id passed in the intent, for one date that defaults to
 * today and can be changed with a year/month/day wheel dialog. Each date change starts a new
 * thread that calls getdata, which builds a URL-encoded GET query. getHtml then runs the blocking
 * HTTP call, parses the JSON and posts the list update back to the UI thread. datas is the list
 * the adapter shows and is only changed inside runOnUiThread blocks.
 */
package com.garsalio.ny.activity

import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.widget.Toast

import com.garsalio.ny.R
import com.garsalio.ny.adapter.AdapterNMGattendance
import com.garsalio.ny.base.BaseActivity
import com.garsalio.ny.dialog.RxDialogWheelYearMonthDay
import com.garsalio.ny.entity.NMGattendance

import java.io.BufferedReader
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.android.synthetic.main.activity_count_nongmingattendance.*

import org.json.JSONObject
import com.sj.core.net.RestCreator

/**
 * 农名工考勤
 * */
class CountNMGAttendance : BaseActivity() {


    lateinit var adapter: AdapterNMGattendance

    var datas: ArrayList<NMGattendance> = ArrayList()

    /**
     * Filled from the "id" intent extra in initData and sent as the devid query parameter.
     */
    var id: String = ""
    lateinit var mRxDialogWheelYearMonthDay: RxDialogWheelYearMonthDay
    val sdf = SimpleDateFormat("yyyy-MM-dd");


    override fun initClick() {
        // The dialog is built in initView, so this click only shows the existing instance.
        tv_date.setOnClickListener {
            mRxDialogWheelYearMonthDay.show()
        }
    }

    override fun initData() {
        id = intent.getStringExtra("id");
        val date_today = sdf.format(Date())
        tv_date.text = date_today
        // getHtml blocks on the network, which Android forbids on the main thread, so each fetch
        // gets its own thread.
        Thread { getdata(date_today) }.start()
    }

    override fun initView() {
        initWheelYearMonthDayDialog()
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = AdapterNMGattendance(this, datas)
        recyclerView.adapter = adapter

    }

    override fun initLayout(): Int {
        return R.layout.activity_count_nongmingattendance
    }

    private fun initWheelYearMonthDayDialog() {
        mRxDialogWheelYearMonthDay = RxDialogWheelYearMonthDay(this)
        mRxDialogWheelYearMonthDay.sureView.setOnClickListener {

            // The chosen date is the three selector values joined with dashes in year-month-day
            // order, matching sdf's field order.
            val date_now = "${mRxDialogWheelYearMonthDay.selectorYear}-${mRxDialogWheelYearMonthDay.selectorMonth}-${mRxDialogWheelYearMonthDay.selectorDay}"
            tv_date.text = date_now
            Thread { getdata(date_now) }.start()
            mRxDialogWheelYearMonthDay.cancel()
        }
        mRxDialogWheelYearMonthDay.cancleView.setOnClickListener {
            mRxDialogWheelYearMonthDay.cancel()
        }
    }


    fun getdata(date: String) {
        // Encoding keeps characters such as spaces or "&" from breaking the query string; a space
        // becomes "+".
        val devid = URLEncoder.encode(id, "UTF-8")
        val day = URLEncoder.encode(date, "UTF-8")
        // Connection, HTTP and JSON errors are only printed, so a failed fetch leaves the current
        // list and date label as they were.
        try {
            getHtml(RestCreator.getBaseUrl() + "getAttendanceIdByDeviceId?devid=$devid&date=$day")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    fun getHtml(path: String?): String? {
        val url = URL(path)
        val connection: HttpURLConnection = url.openConnection() as HttpURLConnection
        // Only the connect timeout is set, at 5000 ms; reading the body has no timeout here.
        connection.setConnectTimeout(5000)
        connection.setRequestMethod("GET")
        connection.connect()
        val responseMessage = connection.getResponseMessage()
        // For error statuses such as 404, getInputStream throws an IOException, which ends up in
        // getdata's catch.
        val inputStream = connection.getInputStream()
        val result = streamToString(inputStream)
        Log.d("TAG", "getHtml: reponseMessage=====" + result)
        val jobject = JSONObject(result)
        // Any code other than 1000 leaves the list untouched.
        if (jobject.getInt("code") == 1000) {
            val jArray = jobject.getJSONArray("result")
            Log.e("TAG", "获取成功:" + jArray.toString())
            // A date with no records empties the list and shows a toast.
            if (jArray.length() > 0) {
                // The list is built on the worker thread and swapped into datas in one UI-thread
                // step.
                val baiscList: ArrayList<NMGattendance> = java.util.ArrayList()
                Log.d("TAG", "getdata: jArray.length()=====" + jArray.length())
                for (i in 0..jArray.length() - 1) {
                    val jObject = jArray.getJSONObject(i)
                    baiscList.add(gson.fromJson(jObject.toString(), NMGattendance::class.java))
                }
                // The list and the adapter change on the UI thread because this runs on the
                // worker thread started by getdata's callers.
                runOnUiThread {
                    datas.clear()
                    datas.addAll(baiscList)
                    adapter.notifyDataSetChanged()
                }
            } else {
                runOnUiThread {
                    datas.clear()
                    adapter.notifyDataSetChanged()
                    Toast.makeText(this, "没有考勤记录", Toast.LENGTH_LONG).show()
                }
            }

        }
        return null
    }

    /**
     * 流转字符串
     */
    fun streamToString(inputStream: InputStream): String? {
        // use closes the reader, and with it the stream, even if readText throws; the body is read
        // as UTF-8.
        return inputStream.bufferedReader().use(BufferedReader::readText)
    }


}
