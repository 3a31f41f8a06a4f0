/*
 * Shows the score list for the logged-in user's organization. initData reads the organization id
 * from the ProjectData singleton and starts an asynchronous GET request. It then calls
 * initRefresh, which binds an OrgScoreAdapter to orgScoreList. The response is delivered on the
 * main thread, so the callback that refills orgScoreList and notifies mAdapter runs only after
 * initData has returned and mAdapter has been assigned.
 */
package com.garsalio.ny.activity

import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.ViewGroup
import android.widget.TextView

import com.garsalio.ny.R
import com.garsalio.ny.adapter.OrgScoreAdapter
import com.garsalio.ny.base.BaseActivity
import com.garsalio.ny.common.ProjectData
import com.garsalio.ny.entity.OrgProjectCount
import com.garsalio.ny.entity.OrgScoreDetails
import com.garsalio.ny.entity.Score_category
import com.sj.core.net.Rx.RxRestClient
import com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.text.DecimalFormat

import kotlinx.android.synthetic.main.activity_orgslef_score_details.*

import org.json.JSONObject

class OrgSelfScoreDetailsActivity : BaseActivity() {
    lateinit var orgScore: OrgProjectCount
    private val mFormat = DecimalFormat("#.##")
    var datas = ArrayList<Score_category>()
    var newScore: Float = 0.0f

    override fun initView() {

    }

    override fun initData() {
        val projectData = ProjectData.getInstance()
        val user = projectData.userInfo
        val org = user.org
        // The request is started before the adapter exists, which works only because the response
        // is handled in a later main-thread task.
        getScoreDetailsByOrgId(org.id)
        initRefresh()


    }

    var orgScoreList = ArrayList<OrgScoreDetails>()

    /**
     * The response is parsed as JSON, and a code of 1000 counts as success. On success each
     * element of the result array goes through the gson instance to become an OrgScoreDetails. Any
     * other code, and any request error, is only logged, and the list keeps its previous contents.
     */
    fun getScoreDetailsByOrgId(orgId: Int) {
        val params = HashMap<String, Any>()
        params["orgId"] = orgId
        RxRestClient.create()
                .url("org/getScoreListByOrgId")
                .params(params)
                .build()
                .get()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { s ->
                    Log.e("TAG", "获取评分列表:" + s)
                    var json = JSONObject(s)
                    var code = json.getInt("code")
                    if (code == 1000) {
                        val result = json.getJSONArray("result")
                        val length = result.length()
                        // The adapter holds this same list object, so it is cleared and refilled
                        // in place rather than replaced. Clearing also stops a repeated call from
                        // duplicating entries.
                        orgScoreList.clear()
                        // With an empty result the length is 0, so the range is 0..-1 and runs no
                        // iterations, which leaves the list empty.
                        for (i in 0..length - 1) {
                            val jsonObject = result.getJSONObject(i)
                            val scoreDetails = gson.fromJson<OrgScoreDetails>(jsonObject.toString(), OrgScoreDetails::class.java)
                            orgScoreList.add(scoreDetails)
                        }
                        mAdapter.notifyDataSetChanged()
                    } else {
                        Log.e("TAG", "获取打分明细失败:" + s)
                    }
                }, Consumer { throwable ->
                    Log.e("TAG", "获取打分异常:" + throwable.toString())
                    throwable.printStackTrace()
                })
    }


    /**
     * 列表刷新ADAPTER================================================================================================
     */
    lateinit var mAdapter: OrgScoreAdapter

    private fun initRefresh() {
        smrw.layoutManager = LinearLayoutManager(this)
        smrw.addItemDecoration(DefaultItemDecoration(ContextCompat.getColor(this, R.color.backgroundColor)))
        mAdapter = OrgScoreAdapter(this, orgScoreList)
        smrw.adapter = mAdapter

        // The view is inflated with no parent, so it has no layout params of its own. The next
        // line gives it MATCH_PARENT in both directions.
        val empty = layoutInflater.inflate(R.layout.common_empty, null)
        empty.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val tvEmpty = empty.findViewById<TextView>(R.id.tv_empty)
        tvEmpty.text = "暂无评分数据"
        mAdapter.emptyView = empty

    }

    override fun initClick() {

    }

    override fun initLayout(): Int {
        return R.layout.activity_orgslef_score_details
    }
}
