/*
 * Loads a city's list of score entries for review, lets the reviewer approve or reject each entry
 * from a dialog, and separately loads the scoring categories and their standards. initData starts
 * both network requests and then runs initRefresh, which builds the list and assigns mAdapter.
 * Responses are delivered on the main thread after initData returns, so the score callback can use
 * mAdapter. orgScoreList is the single list shared by the adapter, the row-click handler and the
 * approve and reject callbacks, which change entries in place and refresh the adapter. Every
 * server reply is a JSON object whose "code" field equals 1000 on success.
 */
package com.garsalio.ny.fragment

import android.annotation.SuppressLint
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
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
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.text.DecimalFormat
import kotlinx.android.synthetic.main.activity_org_score_review.*
import org.json.JSONObject

class OrgScoreReviewProjectFragment : BaseFragment() {
    private val mFormat = DecimalFormat("#.#")
    override fun initView() {
        // The shared layout includes a title bar that this fragment hides; getView() is non-null
        // only once the fragment's view exists, so this must run after view creation.
        val titlelayout = getView()!!.findViewById<LinearLayout>(R.id.titlelayout)
        titlelayout.setVisibility(View.GONE)
    }

    override fun initClick() {
    }

    override fun initData() {
        // Both requests run asynchronously, so initRefresh finishes first even though it is called
        // last.
        getScoreDetailsByOrgId()
        getScore_standard()
        initRefresh()
    }

    override fun initLayout(): Int {
        return R.layout.activity_org_score_review
    }

    override fun lazyLoad() {}
    lateinit var mAdapter: OrgScoreReviewAdapter
    lateinit var orgScore: OrgProjectCount
    /**
     * The adapter is given this same instance, so the list is only ever changed in place and never
     * reassigned.
     */
    var orgScoreList = ArrayList<OrgScoreDetails>()
    var newScore = 0f

    @SuppressLint("CheckResult")
    fun getScore_standard() {
        val params = HashMap<String, Any>()
        params["cityname"] = ProjectData.getInstance().userInfo.city.pinyin_name
        RxRestClient.create().url("org/getScore_standard").params(params).build().get().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Consumer<String> {
                    override fun accept(s: String) {
                        // The loading dialog is closed in both the success and the error callback.
                        dismissDialogNow()
                        val jsonObject = JSONObject(s)
                        val code = jsonObject.getInt("code")
                        if (code == 1000) {
                            Log.e("TAG", "评分依据:$s")
                            val list = JSON.parseArray(
                                    jsonObject.getJSONArray("result").toString(),
                                    Score_category::class.java
                            )
                            val data = ArrayList<Score_category>()
                            for (item in list) {
                                val category1 = Score_category()
                                category1.category_id = item.category_id
                                category1.context = item.context
                                category1.score_standards = item.score_standards
                                data.add(category1)
                                // If two categories share a category_id, the later standards list
                                // replaces the earlier one in the map.
                                standartmap[item.category_id] = item.score_standards
                            }
                            // New categories are appended without clearing first, so a second call
                            // adds the same categories again.
                            datas.addAll(data)
                        } else {
                            Log.e("TAG", "失败:$s")
                        }
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(throwable: Throwable) {
                        throwable.printStackTrace()
                        dismissDialogNow()
                    }
                })
    }

    /**
     * Requests the score entries for the user's city, with project_id fixed at 100. On success the
     * list is replaced by the parsed entries. On any other code the current list stays as it was.
     */
    fun getScoreDetailsByOrgId() {
        //获取评分列表
        val params = HashMap<String, Any>()
        params["city_id"] = ProjectData.getInstance().userInfo.org.cityId
        params["city_name"] = ProjectData.getInstance().getUserInfo().getCity().pinyin_name
        params["project_id"] = 100L
        RxRestClient.create().url("org/getScoreDetailsByCityId").params(params).build().get().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe({ s ->
                    Log.e("TAG", "获取评分列表:$s")
                    val jsonObject = JSONObject(s)
                    val code = jsonObject.getInt("code")
                    if (code == 1000) {
                        val jsonArray = jsonObject.getJSONArray("result")
                        // Clearing first means a repeated load replaces the rows rather than
                        // adding more; for example, 3 rows followed by a reply with 2 leaves 2.
                        orgScoreList.clear()
                        var i = 0
                        val len = jsonArray.length()
                        while (i < len) {
                            val `object` = jsonArray.getJSONObject(i)
                            // Each array element is converted back to a JSON string and mapped
                            // onto OrgScoreDetails with the gson instance.
                            val score: OrgScoreDetails = gson.fromJson(`object`.toString(), OrgScoreDetails::class.java)
                            orgScoreList.add(score)
                            i++
                        }
                        // The list was changed in place, so the adapter has to be told to redraw
                        // all rows.
                        mAdapter.notifyDataSetChanged()
                    } else {
                        Log.e("TAG", "获取打分明细失败:$s")
                    }
                }, ({ throwable ->
                    Log.e("TAG", "获取打分异常:" + throwable.toString())
                    throwable.printStackTrace()
                }))
    }

    private fun initRefresh() {
        smrw.setLayoutManager(
                LinearLayoutManager(
                        activity
                )
        )
        val mColor: Int = ContextCompat.getColor(activity!!.getBaseContext(), R.color.backgroundColor)
        smrw.addItemDecoration(
                DefaultItemDecoration(
                        mColor
                )
        )
        // The clicked position is used directly as an index into orgScoreList, so adapter
        // positions must line up one-to-one with list indices.
        smrw.setSwipeItemClickListener(SwipeItemClickListener { itemView, position ->
            QMUIDialog.MessageDialogBuilder(activity)
                    .setTitle("审核")
                    .setMessage("通过此条申请吗？")
                    .addAction("通过", object : QMUIDialogAction.ActionListener {
                        override fun onClick(dialog: QMUIDialog?, index: Int) {
                            Log.d("TAG", "onClick: 通过")
                            // Approval sends the entry's own score, id and project_id, plus a
                            // notice text made from a fixed prefix and the entry's reason.
                            giveScoreById(
                                    orgScoreList[position].fenshu,
                                    orgScoreList[position].id,
                                    orgScoreList[position].project_id,
                                    dialog!!,
                                    "扣分通知：\n原因：" + orgScoreList[position].reason
                            )
                        }
                    })
                    .addAction(0, "不通过", QMUIDialogAction.ACTION_PROP_NEGATIVE, object : QMUIDialogAction.ActionListener {
                        override fun onClick(dialog: QMUIDialog?, index: Int) {
                            Log.d("TAG", "onClick: bu   通过")
                            // Rejection sends only the entry id.
                            disScoreById(orgScoreList[position].id, dialog!!)
                        }
                    })
                    .show()
        })
        // The adapter holds the same list that the network callbacks fill and edit.
        mAdapter = OrgScoreReviewAdapter(activity, orgScoreList)
        smrw.setAdapter(mAdapter)
        // The inflated view fills the parent and is shown when the list has no entries.
        val view = layoutInflater.inflate(R.layout.common_empty, null)
        view.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        )
        view.findViewById<TextView>(R.id.tv_empty).text = "暂无评分数据"
        mAdapter.setEmptyView(view)
    }

    //审核不通过
    fun disScoreById(backid: Int, dialog: QMUIDialog) {
        val params = HashMap<String, Any>()
        params["id"] = backid
        RxRestClient.create().url("org/disScoreById").params(params).build().get().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe({ s ->
                    Log.e("TAG", "获取评分列表:$s")
                    val jsonObject = JSONObject(s)
                    val code = jsonObject.getInt("code")
                    if (code == 1000) {
                        // The loop does not stop at the first match, so every entry that carries
                        // the id is updated.
                        for (item in orgScoreList) {
                            if (item.id == backid) {
                                item.review = 2
                            }
                        }
                        mAdapter.notifyDataSetChanged()
                        // The dialog is closed only after the reply arrives, so it stays open
                        // while the request is in flight.
                        dialog.dismiss()
                    } else {
                        dialog.dismiss()
                        showdialog("审核结果", "审核失败")
                    }
                }, ({ throwable ->
                    Log.e("TAG", "获取打分异常:" + throwable.toString())
                    throwable.printStackTrace()
                    dialog.dismiss()
                    showdialog("审核结果", "审核失败")
                }))
    }

    /**
     * Shows a message dialog whose only action closes it.
     */
    fun showdialog(title: String, msg: String) {
        QMUIDialog.MessageDialogBuilder(activity)
                .setTitle(title)
                .setMessage(msg)
                .addAction("确定", object : QMUIDialogAction.ActionListener {
                    override fun onClick(dialog: QMUIDialog?, index: Int) {
                        dialog!!.dismiss()
                    }
                })
                .show()
    }

    var scoreStandard_id = 1
    /**
     * Filled by getScore_standard and only ever appended to.
     */
    var datas = ArrayList<Score_category>()
    /**
     * Maps each category_id to that category's standards, as filled by getScore_standard.
     */
    var standartmap = HashMap<Int, List<Score_standard>>()
    var category_names = ArrayList<String>()
    //审核通过
    fun giveScoreById(fenshu: Float, backid: Int, project_id: Long, dialog: QMUIDialog, context: String) {
        val params = HashMap<String, Any>()
        // The score sent is the entry's existing fenshu value as it stands.
        params["fenshu"] = fenshu
        params["project_id"] = project_id
        params["id"] = backid
        params["context"] = context
        // The current user's id is sent so the server can record who gave the approval.
        params["uid"] = ProjectData.getInstance().userInfo.id
        RxRestClient.create().url("project/giveScoreByProjectId").params(params).build().get()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ s ->
                    val jsonObject = JSONObject(s)
                    val code = jsonObject.getInt("code")
                    if (code == 1000) {
                        for (item in orgScoreList) {
                            if (item.id == backid) {
                                // Only the review flag changes locally; the score and the other
                                // fields keep their loaded values until the next load.
                                item.review = 1
                            }
                        }
                        mAdapter.notifyDataSetChanged()
                        dialog.dismiss()
                    } else {
                        dialog.dismiss()
                        showdialog("审核结果", "审核失败")
                    }
                },
                        ({ throwable ->
                            Log.e("TAG", "获取打分异常:" + throwable.toString())
                            throwable.printStackTrace()
                            // The dialog is closed before the failure message so the two dialogs
                            // are not shown on top of each other.
                            dialog.dismiss()
                            showdialog("审核结果", "审核失败")
                        })
                )
    }
}
