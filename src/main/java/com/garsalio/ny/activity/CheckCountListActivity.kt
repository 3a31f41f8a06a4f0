/*
 * Shows each organization's project statistics in a swipe recycler list, sorted by score or by
 * project progress according to the "type" extra. initData must store the type before initRefresh
 * builds the adapter, because the adapter receives type when it is constructed. Every onResume
 * requests the counts for the user's organization and its non-zero area ids. A successful response
 * refills the shared orgProjectCountList, sorts it and hands it to the adapter. Tapping a row
 * opens OrgScoreDetailsActivity with that row's entry.
 */
package com.garsalio.ny.activity

import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.github.mikephil.charting.data.BarEntry
import com.garsalio.ny.R
import com.garsalio.ny.adapter.CheckAdapter
import com.garsalio.ny.base.BaseActivity
import com.garsalio.ny.common.ProjectData
import com.garsalio.ny.entity.OrgProjectCount
import com.sj.core.net.Rx.RxRestClient
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener
import com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.Collections
import kotlinx.android.synthetic.main.activity_check_count_list.*
import org.json.JSONObject

class CheckCountListActivity : BaseActivity() {
    /**
     * The click listener, the adapter and the response handler all share this list. It is cleared
     * and refilled only when a response carries a non-empty result, so an empty result leaves the
     * previous entries in place.
     */
    var orgProjectCountList= arrayListOf<OrgProjectCount>()
    lateinit var mAdapter: CheckAdapter
    /**
     * Any value other than "score" makes initScoreData sort by project_process instead.
     */
    var type = "score"

    override fun initView() {

    }

    private fun initRefresh() {
        val linearLayoutManager = LinearLayoutManager(this)
        smrw.layoutManager = linearLayoutManager
        val dividerItemDecoration = DefaultItemDecoration(ContextCompat.getColor(this, R.color.backgroundColor))
        smrw.addItemDecoration(dividerItemDecoration)
        smrw.setSwipeItemClickListener(object : SwipeItemClickListener {
            override fun onItemClick(itemView: View, position: Int) {
                // Clicks are ignored while the list is empty, which is when the adapter shows the
                // empty view.
                if (orgProjectCountList.size == 0) return

                val mapData = orgProjectCountList[position]

                val formIntent = Intent(this@CheckCountListActivity, OrgScoreDetailsActivity::class.java)
                formIntent.putExtra("orgScore", mapData)
                startActivity(formIntent)
            }
        })
        // The adapter receives type only here, so a type assigned after initRefresh would not
        // reach it.
        mAdapter = CheckAdapter(this,orgProjectCountList,type)
        smrw.adapter = mAdapter

        val emptyView =   layoutInflater.inflate(R.layout.common_empty, null)
        emptyView.layoutParams=ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val tvEmpty = emptyView.findViewById<TextView>(R.id.tv_empty)
        tvEmpty.text = "暂无统计信息"
        mAdapter.setEmptyView(emptyView)
    }

    override fun initClick() {
        backIv.setOnClickListener { finish() }
    }

    override fun initData() {
        // The type has to be read before initRefresh so that the adapter is built with the
        // requested mode.
        type = intent.getStringExtra("type")
        initRefresh()
    }

    override fun initLayout(): Int {
        return R.layout.activity_check_count_list
    }

    fun initScoreData(){
        // Both comparators sort in descending order by the sign of the difference. For example,
        // scores 80, 95, 60 become 95, 80, 60. Equal values and null entries return 0, and
        // Collections.sort is stable, so those entries keep their received order.
        if (type=="score"){
            //按照分数从大到小排列
            Collections.sort(orgProjectCountList, object : Comparator<OrgProjectCount?> {
                override fun compare(o1: OrgProjectCount?, o2: OrgProjectCount?): Int {
                    if(o1!=null&&o2!=null){
                        if (o2.score-o1.score>0){
                            return 1
                        }
                        if (o2.score-o1.score<0){
                            return -1
                        }
                    }
                    return 0
                }
            })
        }else{
            Collections.sort(orgProjectCountList, object : Comparator<OrgProjectCount?> {
                override fun compare(o1: OrgProjectCount?, o2: OrgProjectCount?): Int {
                    if(o1!=null&&o2!=null){
                        if (o2.project_process-o1.project_process>0){
                            return 1
                        }
                        if (o2.project_process-o1.project_process<0){
                            return -1
                        }
                    }
                    return 0
                }
            })
        }
        // The same sorted list instance is passed back to the adapter so the rows redraw in the
        // new order.
        mAdapter.setNewData(orgProjectCountList)
    }

    override fun onResume() {
        super.onResume()
        val projectData = ProjectData.getInstance()
        val org = projectData.userInfo.org
        // The counts are fetched again each time the screen returns to the foreground.
        getProjectCount(org.id)
    }
    //获取项目统计
    fun getProjectCount(orgId: Int) {
        val params = HashMap<String, Any>()
        // orgId is always sent. Each area id is added only when it is non-zero, so provinceId 11
        // with cityId 0 sends orgId and provinceId only.
        params["orgId"] = orgId
        val userInfo = ProjectData.getInstance().userInfo
        if (userInfo.org.provinceId != 0) {
            params["provinceId"] = userInfo.org.provinceId
        }
        if (userInfo.org.cityId != 0) {
            params["cityId"] = userInfo.org.cityId
        }
        if (userInfo.org.districtId != 0) {
            params["districtId"] = userInfo.org.districtId
        }
        if (userInfo.org.villageId != 0) {
            params["villageId"] = userInfo.org.villageId
        }
        RxRestClient.create()
            .url("project/getProjectCountByAreas")
            .params(params)
            .build()
            .get()
            .subscribeOn(Schedulers.io())//请求在新的线程
            .observeOn(AndroidSchedulers.mainThread())//请求完成后在主线程更显UI
            .subscribe(Consumer<String> { t ->
                val jsonObject = JSONObject(t)
                val code = jsonObject.getInt("code")
                // Only code 1000 counts as success. Any other code is just logged, and the list
                // stays unchanged.
                if (code == 1000) {
                    val jsonArray = jsonObject.getJSONArray("result")
                    Log.e("TAG","请求统计成功:"+jsonArray.toString())
                    // An empty result array skips the whole refill, so the old rows remain on
                    // screen.
                    if (jsonArray.length() > 0) {

                        val xValues = arrayListOf<String>()
                        val yValues1 = arrayListOf<BarEntry>()
                        val yValues2 = arrayListOf<BarEntry>()
                        orgProjectCountList.clear()
                        for (i in 0 until jsonArray.length()) {
                            val itemObject = jsonArray.getJSONObject(i)
                            val orgProjectCount = gson.fromJson(itemObject.toString(), OrgProjectCount::class.java)
                            xValues.add(orgProjectCount.name)
                            // The two bars for each item sit 0.16 on either side of its index. For
                            // i = 2, project_process is placed at x 1.84 and score at x 2.16.
                            yValues2.add(BarEntry(i.toFloat()-0.16f, orgProjectCount.project_process ))
                            yValues1.add(BarEntry(i.toFloat()+0.16f, orgProjectCount.score ))
                            orgProjectCountList.add(orgProjectCount)
                        }
                        // Sorting runs once, after every item has been parsed and added.
                        initScoreData()
                    }
                }else{
                    Log.e("TAG","请求失败:"+t)
                }
            }, Consumer<Throwable> { t -> t.printStackTrace() })
    }
}
