/*
 * Shows the city's score entries in a list and lets a reviewer approve or reject each one.
 * initData starts the entry request, then the scoring-standard request, then builds the list. Both
 * responses are delivered on the main thread after initData returns, so the adapter always exists
 * before the entry callback calls notifyDataSetChanged. orgScoreList is shared with the adapter:
 * responses refill or edit it in place and then notify. Tapping a row opens a dialog whose actions
 * call giveScoreById or disScoreById, which on success set that entry's review to 1 or 2.
 */
package com.garsalio.ny.activity

import android.annotation.SuppressLint
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.ViewGroup
import android.widget.TextView

import com.garsalio.ny.R
import com.garsalio.ny.adapter.OrgScoreReviewAdapter
import com.garsalio.ny.base.BaseActivity
import com.garsalio.ny.common.ProjectData
import com.garsalio.ny.entity.OrgProjectCount
import com.garsalio.ny.entity.OrgScoreDetails
import com.garsalio.ny.entity.Score_category
import com.garsalio.ny.entity.Score_standard
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.sj.core.net.Rx.RxRestClient
import com.sj.core.utils.ToastUtil
import com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.text.DecimalFormat

import kotlinx.android.synthetic.main.activity_org_score_review.*

import org.json.JSONObject

class OrgScoreReviewProjectActivity : BaseActivity() {

    /**
     * Assigned in initRefresh; the entry and review callbacks call notifyDataSetChanged on it, so
     * initRefresh must run before any of those responses is handled.
     */
    lateinit var mAdapter: OrgScoreReviewAdapter

    override fun initClick() {
        backIv.setOnClickListener { finish() }
    }

    private val mFormat = DecimalFormat("#.#")

    lateinit var orgScore: OrgProjectCount
    var newScore: Float = 0.0f
    /**
     * The same list instance is handed to the adapter, so it has to be changed in place (clear and
     * add), not replaced, or the adapter keeps showing the old list.
     */
    var orgScoreList: ArrayList<OrgScoreDetails> = ArrayList()
    var scoreStandard_id: Int = 1
    /**
     * Gets the copied categories from each successful getScore_standard call; there is no clear,
     * so a second call appends duplicates.
     */
    var datas: ArrayList<Score_category> = arrayListOf()

    /**
     * Keyed by category_id; if the response repeats an id, the later category's standards
     * overwrite the earlier ones.
     */
    var standartmap: HashMap<Int, List<Score_standard>> = hashMapOf()//分值标准map
    var category_names: ArrayList<String> = arrayListOf()


    @SuppressLint("CheckResult")
    fun getScore_standard() {
        val param = HashMap<String, Any>()

        param["cityname"] = ProjectData.getInstance().userInfo.city.pinyin_name

        RxRestClient.create()
                .url("org/getScore_standard")
                .params(param)
                .build()
                .get()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({

                    // The loading dialog is closed on every response, before the code is checked.
                    dismissDialogNow()

                    val jsonObject = JSONObject(it)
                    when (jsonObject.getInt("code")) {
                        1000 -> {
                            Log.e("TAG", "评分依据:$it")

                            var result_category_data: List<Score_category> = com.alibaba.fastjson.JSON.parseArray(jsonObject.getJSONArray("result").toString(), Score_category::class.java)
                            var result_category = ArrayList<Score_category>()
                            for (category: Score_category in result_category_data) {
                                // Only category_id, context and score_standards are carried over;
                                // the copy holds the same score_standards list reference, not a
                                // new list.
                                var cate = Score_category()
                                cate.category_id = category.category_id
                                cate.context = category.context
                                cate.score_standards = category.score_standards

                                result_category.add(cate)
                                standartmap.put(category.category_id, category.score_standards)
                            }

                            datas.addAll(result_category)

                        }
                        else -> {
                            // Any code other than 1000 is only logged; datas and standartmap are
                            // left unchanged.
                            Log.e("TAG", "失败:" + it)
                        }
                    }
                }, {
                    it.printStackTrace()
                    dismissDialogNow()
                })
    }

    override fun initData() {
        // Both requests run asynchronously, so initRefresh below runs before either response is
        // handled.
        getScoreDetailsByOrgId()
        getScore_standard()
        initRefresh()

    }

    /**
     * Loads the entries for the user's org city id and city name, and replaces the contents of
     * orgScoreList with them.
     */
    fun getScoreDetailsByOrgId() {
        var params: HashMap<String, Any> = hashMapOf()
        params["city_id"] = ProjectData.getInstance().userInfo.org.cityId
        params["city_name"] = ProjectData.getInstance().userInfo.city.pinyin_name
        RxRestClient.create()
                .url("org/getScoreDetailsByCityId")
                .params(params)
                .build()
                .get()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    Log.e("TAG", "获取评分列表:" + it)

                    val jsonObject = JSONObject(it)
                    when (jsonObject.getInt("code")) {
                        1000 -> {
                            val result = jsonObject.getJSONArray("result")
                            // Cleared only on success, so a failed reload keeps the rows already
                            // shown.
                            orgScoreList.clear()


                            val jsonCount = result.length()
                            // For an empty result array jsonCount is 0, so 0..-1 is an empty
                            // range. The list stays empty and the adapter's empty view shows.
                            for (i in 0..(jsonCount - 1)) {
                                var scoreDetails: OrgScoreDetails = gson.fromJson(result.getJSONObject(i).toString(), OrgScoreDetails::class.java)
                                orgScoreList.add(scoreDetails)
                            }

                            mAdapter.notifyDataSetChanged()
                        }
                        else ->
                            Log.e("TAG", "获取打分明细失败:" + it)
                    }

                }, {
                    Log.e("TAG", "获取打分异常:" + it.toString())
                    it.printStackTrace()
                    // Network or parse errors show a toast; code-level failures above are only
                    // logged.
                    ToastUtil.show(mContext, resources.getString(R.string.net_error))
                })
    }


    private fun initRefresh() {
        smrw.layoutManager = LinearLayoutManager(this)// 布局管理器。
        smrw.addItemDecoration(DefaultItemDecoration(ContextCompat.getColor(this, R.color.backgroundColor)))// 添加分割线。


        // 响应点击事件：
        smrw.setSwipeItemClickListener { itemView, position ->
            QMUIDialog.MessageDialogBuilder(this)
                    .setTitle("审核")
                    .setMessage("通过此条申请吗？")
                    .addAction("通过") { dialog, index ->
                        Log.d("TAG", "onClick: 通过")
                        // The clicked position is used directly as an index into orgScoreList, and
                        // that entry's fenshu, id and project_id are sent for approval.
                        giveScoreById(fenshu = orgScoreList[position].fenshu, backId = orgScoreList[position].id, project_id = orgScoreList[position].project_id, dialog = dialog)
                    }
                    .addAction(0, "不通过", QMUIDialogAction.ACTION_PROP_NEGATIVE) { dialog, index ->
                        Log.d("TAG", "onClick: bu   通过")

                        // Rejection needs only the entry id; the dialog is passed on so the
                        // request can close it when it ends.
                        disScoreById(backId = orgScoreList[position].id, dialog = dialog)
                    }
                    .show()
        }

        mAdapter = OrgScoreReviewAdapter(this, orgScoreList)
        smrw.adapter = mAdapter

        // Inflated with a null parent, so no layout params come from a parent; they are set
        // explicitly below.
        val emptyView = layoutInflater.inflate(R.layout.common_empty, null)
        // MATCH_PARENT in both directions, so the empty view fills the list area.
        emptyView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        var tv_empty = emptyView.findViewById<TextView>(R.id.tv_empty)
        tv_empty.setText("暂无评分数据")
        mAdapter.setEmptyView(emptyView)
    }

    /**
     * Rejects the entry with this id. On code 1000 it marks matching entries with review 2 and
     * redraws the list. On any other code or an error it shows a failure dialog. The review dialog
     * is dismissed in every outcome.
     */
    fun disScoreById(backId: Int, dialog: QMUIDialog) {
        val params: HashMap<String, Any> = hashMapOf<String, Any>()
        params["id"] = backId
        RxRestClient.create()
                .url("org/disScoreById")
                .params(params)
                .build()
                .get()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    Log.e("TAG", "获取评分列表:" + it)

                    val jsonObject = JSONObject(it)
                    when (jsonObject.getInt("code")) {
                        1000 -> {
                            // Every entry with a matching id is updated, not just the first one.
                            for (de in orgScoreList) {
                                if (de.id == backId) {
                                    de.review = 2
                                }
                            }
                            mAdapter.notifyDataSetChanged()
                            dialog.dismiss()
                        }


                        else -> {
                            dialog.dismiss()
                            showdialog("审核结果", "审核失败")
                        }

                    }

                }, {
                    Log.e("TAG", "获取打分异常:" + it.toString())
                    it.printStackTrace()
                    dialog.dismiss()
                    showdialog("审核结果", "审核失败")
                })
    }

    /**
     * A message dialog whose single action only dismisses it; it is used to report failed reviews.
     */
    fun showdialog(title: String, msg: String) {
        QMUIDialog.MessageDialogBuilder(this)
                .setTitle(title)
                .setMessage(msg)
                .addAction("确定") { dialog, index ->
                    dialog.dismiss()
                }
                .show()
    }

    /**
     * Approves an entry through the project endpoint, sending fenshu, project_id and id. On code
     * 1000 it marks matching entries with review 1 and redraws the list. Failures are handled the
     * same way as in disScoreById.
     */
    fun giveScoreById(fenshu: Float, backId: Int, project_id: Long, dialog: QMUIDialog) {

        val params: HashMap<String, Any> = hashMapOf<String, Any>()
        params["fenshu"] = fenshu
        params["project_id"] = project_id
        params["id"] = backId

        RxRestClient.create()
                .url("project/giveScoreByProjectId")
                .params(params)
                .build()
                .get()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({


                    val jsonObject = JSONObject(it)
                    when (jsonObject.getInt("code")) {
                        1000 -> {
                            for (de in orgScoreList) {
                                if (de.id == backId) {
                                    de.review = 1
                                }
                            }
                            mAdapter.notifyDataSetChanged()
                            dialog.dismiss()
                        }
                        else -> {
                            dialog.dismiss()
                            showdialog("审核结果", "审核失败")

                        }
                    }

                }, {
                    Log.e("TAG", "获取打分异常:" + it.toString())
                    it.printStackTrace()
                    dialog.dismiss()
                    showdialog("审核结果", "审核失败")
                })
    }


    /**
     * This layout supplies the synthetic views backIv and smrw used by initClick and initRefresh.
     */
    override fun initLayout(): Int {
        return R.layout.activity_org_score_review
    }

    override fun initView() {}

}
