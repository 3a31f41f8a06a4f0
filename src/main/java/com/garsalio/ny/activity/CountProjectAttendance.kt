/*
 * Lists the Project entries returned by getAttendanceDevices, in the organisation-attendance
 * layout with title1 hidden. initData starts a plain thread for getdata because HttpURLConnection
 * blocks. getHtml fetches and parses the JSON on that thread and posts the finished list to the UI
 * thread. getdata turns any exception into a network-error toast.
 */
package com.garsalio.ny.activity

import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import com.garsalio.ny.R
import com.garsalio.ny.adapter.AdapterScoreProjectsOnlyname
import com.garsalio.ny.base.BaseActivity
import com.garsalio.ny.entity.Project
import kotlinx.android.synthetic.main.activity_count_orgattendance.*
import org.json.JSONObject
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import com.sj.core.net.RestCreator
import com.sj.core.utils.ToastUtil

class CountProjectAttendance : BaseActivity() {
    override fun initLayout(): Int {
        return R.layout.activity_count_orgattendance
    }

    override fun initView() {
        title1.visibility = View.GONE
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = AdapterScoreProjectsOnlyname(this, datas)
        recyclerView.adapter = adapter
    }

    /**
     * Read by the adapter on the UI thread, so it is modified only inside runOnUiThread.
     */
    var datas = ArrayList<Project>()
    lateinit var adapter: AdapterScoreProjectsOnlyname


    override fun initClick() {

    }

    override fun initData() {
        Thread {
            getdata()
        }.start()

    }

    /**
     * Declares Exception so getdata can catch every failure in one place. It always returns null,
     * because the result is delivered through datas instead.
     */
    @Throws(Exception::class)
    fun getHtml(path: String?): String? {
        val url = URL(path)
        val connection = url.openConnection() as HttpURLConnection
        // 设置连接超时为5秒
        connection.connectTimeout = 5000
        // 设置请求类型为Get类型
        connection.requestMethod = "GET"
        connection.connect()
        val msg = connection.responseMessage
        val inputStream = connection.inputStream
        val reponseMessage: String? = streamToString(inputStream)
        Log.d("TAG", "getHtml: reponseMessage=====" + reponseMessage)
        val jObject = JSONObject(reponseMessage)
        if (jObject.getInt("code") == 1000) {
            val jArray = jObject.getJSONArray("result")
            Log.e("TAG", "获取成功:" + jArray.toString())
            // Rows are built off the UI thread, and an empty array or a code other than 1000
            // leaves the list untouched.
            if (jArray.length() > 0) {
                val list = ArrayList<Project>()
                Log.d("TAG", "getdata: jArray.length()=====" + jArray.length())

                for (i in 0..(jArray.length() - 1)) {
                    val obj = jArray.getJSONObject(i)
                    list.add(gson.fromJson(obj.toString(), Project::class.java))
                }
                // Clear, refill and notify run together on the UI thread, so the adapter never
                // sees a half-built list.
                runOnUiThread {
                    datas.clear()
                    datas.addAll(list)
                    adapter.notifyDataSetChanged()
                }
            }
        }

        return null
    }

    fun getdata() {
        // Timeouts, HTTP errors and bad JSON keep the list as it was and show the network error.
        try {
            getHtml(RestCreator.getBaseUrl() + "getAttendanceDevices")
        } catch (e: Exception) {
            runOnUiThread { ToastUtil.show(this, resources.getString(R.string.net_error)) }
        }
    }

    /**
     * Reads the whole body as UTF-8, and use closes the reader and the stream even if reading
     * fails.
     */
    fun streamToString(inputStream: InputStream): String? {
        // 使用字符输入流进行读取
        return inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
    }
}
