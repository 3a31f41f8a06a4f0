/*
 * Shows a list of score-detail entries for the user's city and lets the user approve or reject
 * each one. Fetched entries go into orgScoreList, which is the same list the adapter built in
 * initRefresh displays. Tapping a row opens a dialog whose choices call giveScoreById or
 * disScoreById. On a success code of 1000, these set review to 1 or 2 on the matching entries and
 * refresh the adapter in place. getScore_standard separately loads score categories into datas and
 * standartmap, and every request runs on the io scheduler and delivers its result on the main
 * thread.
 */
package com.garsalio.ny.fragment

import android.annotation.SuppressLint
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.garsalio.ny.R
import com.garsalio.ny.adapter.OrgScoreReviewAdapter
import com.garsalio.ny.base.BaseFragment
import com.garsalio.ny.common.ProjectData
import com.garsalio.ny.entity.OrgProjectCount
import com.garsalio.ny.entity.OrgScoreDetails
import com.garsalio.ny.entity.Score_category
import com.garsalio.ny.entity.Score_standard
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.sj.core.net.Rx.RxRestClient
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener
import com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.text.DecimalFormat

import kotlinx.android.synthetic.main.activity_org_score_review.*

import org.json.JSONObject

class OrgScoreReviewFragment : BaseFragment() {

    /**
     * Keeps at most one fractional digit and drops a trailing zero, so 3.0 formats as "3" and 3.25
     * as "3.2" under the default half-even rounding.
     */
    private val mFormat: DecimalFormat = DecimalFormat("#.#")

    override fun initLayout(): Int {
        return R.layout.activity_org_score_review
    }

    /**
     * The request callbacks are posted to the main-thread scheduler, so they run after initRefresh
     * has assigned the lateinit mAdapter during this same call; the list callback calls
     * notifyDataSetChanged on it.
     */
    override fun initData() {
        getScoreDetailsByOrgId()
        getScore_standard()
        initRefresh()
    }

    lateinit var orgScore: OrgProjectCount
    var newScore = 0f
    /**
     * This exact instance is handed to the adapter, so it is only ever changed in place (cleared,
     * filled, or its items edited) and never reassigned.
     */
    var orgScoreList: ArrayList<OrgScoreDetails> = ArrayList()
    var scoreStandard_id = 1
    var datas: ArrayList<Score_category> = ArrayList()
    /**
     * Maps each category_id to its standards; a repeated id in the response overwrites the earlier
     * entry.
     */
    var standartmap: HashMap<Int, List<Score_standard>> = HashMap()
    var category_names: ArrayList<String> = ArrayList()

    /**
     * Asks org/getScoreDetailsByCityId for the user's city with project_id fixed at 0 and replaces
     * orgScoreList with the result.
     */
    fun getScoreDetailsByOrgId() {

        val map = HashMap<String, Any?>()
        map.put("city_id", ProjectData.getInstance().userInfo.org.cityId)
        // let is called without a safe call, so its block always runs and city_name is put even
        // when the value is null; the map's Any? value type allows that.
        ProjectData.getInstance().userInfo.city.pinyin_name.let { map.put("city_name", it) }
        map.put("project_id", 0L)
        RxRestClient.create()
            .url("org/getScoreDetailsByCityId")

            .params(map)
            .build()
            .get()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                Log.e("TAG", "获取评分列表:$it")
                var jsonObject = JSONObject(it)
                // Only code 1000 counts as success; any other code is only logged and leaves the
                // list unchanged.
                if (jsonObject.getInt("code") == 1000) {
                    var jsonArray = jsonObject.getJSONArray("result")
                    // Clearing first makes a repeated load replace the rows instead of appending
                    // duplicates.
                    orgScoreList.clear()
                    for (i in 0 until jsonArray.length()) {
                        // Each array element is turned back into text and parsed by gson into one
                        // OrgScoreDetails.
                        var jsonObject = jsonArray.getJSONObject(i)
                        var details =
                            gson.fromJson(jsonObject.toString(), OrgScoreDetails::class.java)
                        orgScoreList.add(details)
                    }
                    mAdapter.notifyDataSetChanged()
                } else {
                    Log.e("TAG", "获取打分明细失败:$it");
                }
            }, {
                Log.e("TAG", "获取打分异常:" + it.toString());
                it.printStackTrace()
            })

    }

    @SuppressLint("CheckResult")
    fun getScore_standard() {
        val map = HashMap<String, Any?>()
        map["cityname"] = ProjectData.getInstance().userInfo.city.pinyin_name

        RxRestClient.create()
            .url("org/getScore_standard")
            .params(map)
            .build()
            .get()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                dismissDialogNow()
                val jsonObject = JSONObject(it)
                val code = jsonObject.getInt("code")
                if (code == 1000) {
                    Log.e("TAG", "评分依据:$it");
                    val array = jsonObject.getJSONArray("result")
                    val list = JSON.parseArray(array.toString(), Score_category::class.java)
                    val newlist = ArrayList<Score_category>()
                    for (item in list) {
                        var category = Score_category()
                        category.category_id = item.category_id
                        category.context = item.context
                        category.score_standards = item.score_standards
                        newlist.add(category)
                        standartmap.put(item.category_id, item.score_standards)
                    }
                    datas.addAll(newlist)
                } else {
                    Log.e("TAG", "失败:$it");
                }
            }, {
                it.printStackTrace()
                dismissDialogNow()
            })
    }

    /**
     * Row clicks are wired in initRefresh instead, so nothing is set up here.
     */
    override fun initClick() {

    }

    private fun initRefresh() {
        smrw!!.layoutManager = LinearLayoutManager(activity)
        smrw!!.addItemDecoration(
            DefaultItemDecoration(
                ContextCompat.getColor(
                    activity!!.baseContext,
                    R.color.backgroundColor
                )
            )
        )
        // The clicked position is captured, and orgScoreList is read at that index only when a
        // dialog button is pressed.
        smrw.setSwipeItemClickListener(object : SwipeItemClickListener {
            override fun onItemClick(itemView: View?, position: Int) {
                QMUIDialog.MessageDialogBuilder(activity)
                    .setTitle("审核")
                    .setMessage("通过此条申请吗？")
                    .addAction("通过",
                        object : QMUIDialogAction.ActionListener {
                            override fun onClick(
                                dialog: QMUIDialog?,
                                index: Int
                            ) {
                                Log.d("TAG", "onClick: xxxxx通过");
                                var fenshu =
                                    orgScoreList.get(position).fenshu
                                var backid = orgScoreList.get(position).id
                                var org_id = orgScoreList.get(position).orgId
                                // This text is sent to the server as the context parameter, with
                                // the entry's reason after a fixed header.
                                var context = "扣分通知：\n原因：" + orgScoreList.get(position).reason
                                // The dialog is passed on so it closes only after the server has
                                // answered.
                                giveScoreById(fenshu, backid, org_id, dialog!!, context)
                            }
                        })
                    .addAction(0, "不通过", QMUIDialogAction.ACTION_PROP_NEGATIVE,
                        object : QMUIDialogAction.ActionListener {
                            override fun onClick(
                                dialog: QMUIDialog?,
                                index: Int
                            ) {
                                Log.d("TAG", "onClick: bu   通过");
                                var backid = orgScoreList.get(position).id
                                disScoreById(backid, dialog!!)
                            }
                        })
                    .show()
            }
        })
        mAdapter = OrgScoreReviewAdapter(activity, orgScoreList)
        smrw.adapter = mAdapter
        // Inflating with a null parent drops any layout params from the XML, so match-parent
        // params are set explicitly on the next line.
        val emptyView = layoutInflater.inflate(R.layout.common_empty, null)
        emptyView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        val tvEmpty = emptyView.findViewById<TextView>(R.id.tv_empty)
        tvEmpty.text = "暂无评分数据"
        mAdapter.setEmptyView(emptyView)
    }

    lateinit var mAdapter: OrgScoreReviewAdapter

    /**
     * Rejects entry backid. On code 1000 it sets review to 2 on every entry with that id,
     * refreshes the list and closes the dialog; any other code closes the dialog and shows a fixed
     * failure message.
     */
    fun disScoreById(backid: Int, dialog: QMUIDialog) {
        var map = HashMap<String, Any>()
        map.put("id", backid)
        RxRestClient.create()
            .url("org/disScoreById")
            .params(map)
            .build()
            .get()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                Log.e("TAG", "获取评分列表:$it")
                var jsonObject = JSONObject(it)
                if (jsonObject.getInt("code") == 1000) {
                    // The whole list is scanned, so every entry sharing the id is updated.
                    for (obj in orgScoreList) {
                        if (obj.id == backid) {
                            obj.review = 2
                        }
                    }
                    mAdapter.notifyDataSetChanged()
                    dialog.dismiss()
                } else {
                    dialog.dismiss()
                    showdialog("审核结果", "审核失败")
                }
            }, {
                Log.e("TAG", "获取打分异常:" + it.toString());
                it.printStackTrace()
            })

    }


    /**
     * Shows a message dialog whose only action closes it.
     */
    fun showdialog(title: String, msg: String) {
        QMUIDialog.MessageDialogBuilder(activity)
            .setTitle(title)
            .setMessage(msg)
            .addAction("确定",
                object : QMUIDialogAction.ActionListener {
                    override fun onClick(
                        dialog: QMUIDialog?,
                        index: Int
                    ) {
                        dialog!!.dismiss()
                    }
                })
            .show()
    }

    /**
     * Approves entry backid, sending the score, org, message text and the current user's id as
     * uid. On code 1000 it sets review to 1 on matching entries; otherwise it closes the dialog
     * and shows the server's msg text.
     */
    fun giveScoreById(
        fenshu: Float,
        backid: Int,
        org_id: Int,
        dialog: QMUIDialog,
        context: String
    ) {
        var map = HashMap<String, Any>()
        map.put("fenshu", fenshu)
        map.put("org_id", org_id)
        map.put("context", context)
        ProjectData.getInstance().userInfo.id.let { map.put("uid", it) }
        map.put("id", backid)
        RxRestClient.create()
            .url("org/giveScoreById")
            .params(map)
            .build()
            .get()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // If the body is not JSON or lacks a key read here, the exception thrown inside
                // this lambda is routed by RxJava to the error consumer below, which only logs it.
                val jsonObject = JSONObject(it)
                if (jsonObject.getInt("code") == 1000) {
                    for (obj in orgScoreList) {
                        if (obj.id == backid) {
                            obj.review = 1
                        }
                    }
                    mAdapter.notifyDataSetChanged()
                    dialog.dismiss()
                } else {
                    dialog.dismiss()
                    val msg = jsonObject.getString("msg")
                    showdialog("审核结果", msg)
                }
            }, {
                Log.e("TAG", "获取打分异常:" + it.toString());
                it.printStackTrace()
            })

    }

    /**
     * Shows a progress dialog, sends uid, content and receivers to notify/publish and dismisses
     * the progress dialog on both the result and the error path; a success code triggers nothing
     * further.
     */
    private fun publish(uid: Int, content: String, receivers: String) {
        showDialog("正在发布通知...")
        val map = HashMap<String, Any?>()
        map["uid"] = uid
        map["content"] = content
        map["receivers"] = receivers
        RxRestClient.create()
            .url("notify/publish")
            .params(map)
            .build()
            .get()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                dismissDialogNow()
                val jsonObject = JSONObject(it)
                if (jsonObject.getInt("code") == 1000) {

                } else {
                    Log.e("TAG", "失败:$it");
                }
            }, {
                it.printStackTrace()
                dismissDialogNow()
            })
    }

    override fun lazyLoad() {

    }

    /**
     * The title bar from the shared layout is hidden inside this fragment.
     */
    override fun initView() {
        titlelayout.visibility = View.GONE
    }
}
