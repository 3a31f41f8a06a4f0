/*
 * Lists the daily reports for one pid, six per page, with pull-to-refresh and load-more paging.
 * initData stores the pid in PID and loads page 1. A refresh reloads page 1 and replaces
 * reportList, while load more asks for page + 1 and appends. Both paths change the list the
 * NewestDayReportAdapter was built with in place and then notify it. After each code 1000
 * response, page holds the last page loaded and hasMore turns load more on or off from the list
 * size.
 */
package com.garsalio.ny.activity

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.garsalio.ny.R
import com.garsalio.ny.adapter.NewestDayReportAdapter
import com.garsalio.ny.base.BaseActivity
import com.garsalio.ny.entity.DailyReport
import com.garsalio.ny.entity.Media
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.sj.core.net.Rx.RxRestClient

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_allreportlist_pid.*

import org.json.JSONObject

class AllReportByPidActivity : BaseActivity() {
    var PID: Long = 0
    var selectList = ArrayList<Media>()
    lateinit var adapter: NewestDayReportAdapter
    /**
     * Last page loaded so far; it starts at 1 and is set back to 1 by each successful refresh.
     */
    var page=1
    val pageSize=6
    var reportList = ArrayList<DailyReport>()
    override fun initLayout(): Int {
        return R.layout.activity_allreportlist_pid
    }

    override fun initView() {
        recyclerview_reports.layoutManager =
            LinearLayoutManager(this)

        adapter = NewestDayReportAdapter(this, reportList)
        recyclerview_reports.adapter = adapter
        // The size check ignores taps while the list is empty. Otherwise position i indexes
        // reportList directly, and that report is passed to ReportDetailsActivity under the
        // "report" extra.
        adapter.setOnItemClickListener { baseQuickAdapter, view, i ->
            if(reportList.size==0){
                return@setOnItemClickListener
            }
            val report = reportList[i]
            val intent=Intent(this@AllReportByPidActivity,ReportDetailsActivity::class.java)
            intent.putExtra("report",report)
            startActivity(intent)


        }


        // Inflated with a null parent, so the layout params are set by hand to fill the list area.
        // The adapter shows this view whenever it has no items, separately from emptyView2, which
        // the responses toggle.
        val emptyView = layoutInflater.inflate(R.layout.common_empty, null)
        emptyView.layoutParams =
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )

        val tv_empty = emptyView.findViewById<TextView>(R.id.tv_empty)
        tv_empty.setText("暂无记录")

        adapter.emptyView = emptyView

        initRefresh()
    }

    private fun initRefresh() {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(true)
        // Load more starts enabled; the hasMore call after the first successful response then sets
        // its real state.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener(object :
            OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                Log.e("TAG", "加载更多")
                getmoreProjectDailyReports()
            }
        })

        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object :
            OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                Log.e("TAG", "刷新")
                getProjectDailyReports()
            }
        })
    }

    override fun initData() {
        var pid = intent.getLongExtra("pid", 0)
        var name = intent.getStringExtra("name")
        findViewById<TextView>(R.id.titleTv).setText(name)
        Log.d("TAG", "initData: pid  =====$pid")
        PID=pid
        getProjectDailyReports()
    }

    fun getProjectDailyReports() {
        val map = HashMap<String, Any>()
        map["pid"] = PID

        // Always page 1, whatever page holds, because a refresh rebuilds the list from the start.
        map["page"] = 1
        map["pageSize"] = pageSize
        RxRestClient.create()
            .url("report/getReportsByPidStep")
            .params(map)
            .build()
            .get()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                Log.e("TAG", "最新列表:" + it)
                val res = JSONObject(it)
                if (res.getInt("code") == 1000) {
                    // The list is cleared only once a code 1000 response arrives, so a failed or
                    // rejected refresh keeps the rows already shown.
                    reportList.clear()

                    val result = res.getJSONArray("result")
                    if (result.length() > 0) {
                        for (i in 0 until result.length()) {
                            val jsonObject = result.getJSONObject(i)
                            val entity = gson.fromJson(
                                jsonObject.toString(),
                                DailyReport::class.java
                            )
                            reportList.add(entity)

                        }


                        findViewById<View>(R.id.emptyView2).visibility = View.GONE
                    } else {
                        findViewById<View>(R.id.emptyView2).visibility = View.VISIBLE
                    }

                    adapter.notifyDataSetChanged()
                    page=1
                    hasMore()
                }
                // Called for every response whatever its code, and again in the error consumer, so
                // the refresh indicator is always finished, with a 500 delay.
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(500)
            }, Consumer {
                it.printStackTrace()
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(500)
            })
    }

    fun getmoreProjectDailyReports() {
        val map = HashMap<String, Any>()
        map["pid"] = PID

        // Requests the page after the last one loaded; page itself advances only after a code 1000
        // response.
        map["page"] = page + 1
        map["pageSize"] = pageSize
        RxRestClient.create()
            .url("report/getReportsByPidStep")
            .params(map)
            .build()
            .get()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                Log.e("TAG", "最新列表:" + it)
                val res = JSONObject(it)
                if (res.getInt("code") == 1000) {


                    val result = res.getJSONArray("result")
                    if (result.length() > 0) {
                        for (i in 0 until result.length()) {
                            val jsonObject = result.getJSONObject(i)
                            val entity = gson.fromJson(
                                jsonObject.toString(),
                                DailyReport::class.java
                            )
                            reportList.add(entity)

                        }


                        findViewById<View>(R.id.emptyView2).visibility = View.GONE
                    } else {
                        // An empty page ends the load-more state here, and the finishLoadMore(500)
                        // below is still called afterwards.
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                    }

                    adapter.notifyDataSetChanged()
                    // page advances even when the page came back empty, so hasMore then finds the
                    // list short of page * pageSize and disables load more.
                    page= page + 1
                    hasMore()
                }
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(500)
            }, Consumer {
                it.printStackTrace()
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(500)
            })
    }

    // Load more stays enabled only while every requested page came back full
    private fun hasMore() {
        // Example with pageSize 6: if pages 1 and 2 return 6 and 4 reports, 10 < 2 * 6 = 12 and
        // load more turns off. If they return 6 and 6, 12 >= 12 and it stays on.
        if (reportList.size>=page* pageSize){
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
            Log.d("TAG", "hasMore: setEnableLoadMore(true)")
        }
        else{
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
            Log.d("TAG", "hasMore: setEnableLoadMore(false)")
        }
    }


    override fun initClick() {

    }


}
