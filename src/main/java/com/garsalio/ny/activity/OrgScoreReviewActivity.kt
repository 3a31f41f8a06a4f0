/*
 * Shows the score deduction requests for the user's city and lets the reviewer approve or reject
 * each one. initData starts two requests, one for the score details and one for the scoring
 * standards, and then builds the list and its adapter. Both responses are handled on the main
 * thread after initData returns, so mAdapter is already set when they use it. Approving or
 * rejecting calls the server, and on code 1000 it marks the matching rows locally (review 1 or 2)
 * and refreshes the adapter instead of reloading the list.
 */
package com.garsalio.ny.activity

import android.annotation.SuppressLint
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.ViewGroup
import com.alibaba.fastjson.JSON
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
import com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.text.DecimalFormat
import kotlinx.android.synthetic.main.activity_org_score_review.*
import kotlinx.android.synthetic.main.common_empty.view.*
import org.json.JSONObject

class OrgScoreReviewActivity : BaseActivity() {
    /**
     * Layout that holds the back button and the smrw list.
     */
    override fun initLayout(): Int = R.layout.activity_org_score_review

    override fun initClick() {

        // The back icon closes the activity with no confirmation.
        backIv.setOnClickListener {
            finish()

        }
    }

    @SuppressLint("CheckResult")
    fun getScore_standard() {
        var map = HashMap<String, Any>()
        map.put("cityname", ProjectData.getInstance().userInfo.city.pinyin_name)
        RxRestClient.create()
                .url("org/getScore_standard")
                .params(map)
                .build()
                .get()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ it ->
                    dismissDialogNow()
                    // With RxJava 2, an exception thrown here, for example from non-JSON text or a
                    // missing "code" key, is passed to the error consumer below.
                    var json = JSONObject(it);
                    var code = json.getInt("code")
                    if (code == 1000) {
                        Log.e("TAG", "评分依据:" + it);
                        var jsonString = json.getJSONArray("result").toString()
                        var categories = JSON.parseArray(
                                jsonString, Score_category::class.java)
                        var datass = ArrayList<Score_category>()
                        for (item in categories) {
                            // Each parsed category is copied field by field (id, text, standards)
                            // into a new object before it is stored.
                            var category = Score_category()
                            category.category_id = item.category_id
                            category.context = item.context
                            category.score_standards = item.score_standards
                            datass.add(category!!)
                            // If two categories share a category_id, the later one replaces the
                            // earlier entry in the map.
                            standartmap.put(item.category_id, item.score_standards)
                        }


                        this.datas.addAll(datass)


                    } else {
                        Log.e("TAG", "失败:" + it);
                    }


                }, {
                    it.printStackTrace()
                    dismissDialogNow()
                })

    }

    override fun initView() {

    }

    /**
     * The adapter is built on this same list instance, so the list is cleared and refilled in
     * place and never replaced.
     */
    var orgScoreList = ArrayList<OrgScoreDetails>()
    override fun initData() {
        // The details request is started first, then the standards request, then the list is set
        // up; the results arrive later, in whichever order the server answers.
        getScoreDetailsByOrgId()
        getScore_standard()
        initRefresh()

    }

    lateinit var orgScore: OrgProjectCount


    /**
     * Fetches the deduction entries for the org's city_id and the city pinyin name. On code 1000
     * it rebuilds orgScoreList and notifies the adapter. On failure it only logs, so the list
     * keeps its previous contents.
     */
    fun getScoreDetailsByOrgId() {
        var map = HashMap<String, Any>()
        var org = ProjectData.getInstance().userInfo.org
        map.put("city_id", org.cityId)

        map.put("city_name", ProjectData.getInstance().userInfo.city.pinyin_name)

        RxRestClient.create()
                .url("org/getScoreDetailsByCityId")
                .params(map)
                .build()
                .get()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    Log.e("TAG", "获取评分列表:" + it)
                    var json = JSONObject(it)
                    var code = json.getInt("code")
                    if (code == 1000) {
                        var jsonArray = json.getJSONArray("result")
                        orgScoreList.clear()
                        for (index in 0 until jsonArray.length()) {
                            var jsonObject = jsonArray.getJSONObject(index)
                            // Each array element is turned back into a string and parsed on its
                            // own with Gson into OrgScoreDetails.
                            var scoreDetails = gson.fromJson(jsonObject.toString(), OrgScoreDetails::class.java)

                            orgScoreList.add(scoreDetails)
                        }
                        mAdapter.notifyDataSetChanged()
                    } else {
                        Log.e("TAG", "获取打分明细失败:" + it)
                    }
                }, {
                    Log.e("TAG", "获取打分异常:" + it.toString())

                    it.printStackTrace()
                })

    }

    lateinit var mAdapter: OrgScoreReviewAdapter
    /**
     * Formats with at most one decimal digit, so 3.0 becomes "3" and 1.5 stays "1.5".
     */
    private val mFormat = DecimalFormat("#.#")

    private fun initRefresh() {


        smrw.layoutManager = LinearLayoutManager(this)
        // 为SwipeRecyclerView的Item创建分割线。
        val decoration = DefaultItemDecoration(ContextCompat.getColor(this,R.color.backgroundColor))
        // Dividers use the background color.
        smrw.addItemDecoration(decoration)


        // 条目点击监听：弹出审核对话框。
        smrw.setSwipeItemClickListener{
                // position indexes orgScoreList directly. It is read when a dialog action is
                // tapped, not when the row is clicked.
                itemView, position ->

             QMUIDialog.MessageDialogBuilder(this)
                    .setTitle("审核")
                    .setMessage("通过此条申请吗？")
                    .addAction("通过") { dialog, index ->
                        Log.d("TAG", "onClick: 通过")
                        // fenshu is forced non-null below, so an entry with no score throws when
                        // approved.
                        var  fenshu=orgScoreList.get(position).fenshu
                        var id= orgScoreList.get(position).id
                        var org_id= orgScoreList.get(position).orgId
                        // The message sent with an approval is built from the entry's reason.
                        giveScoreById(fenshu!!,id,org_id,dialog!!,
                                "扣分通知：\n原因："+orgScoreList.get(position).reason
                        )
                    }
                    .addAction(0, "不通过", QMUIDialogAction.ACTION_PROP_NEGATIVE) { dialog, index ->
                        Log.d("TAG", "onClick: bu   通过")
                        // Rejecting sends only the entry id; no score or message goes with it.
                        var id= orgScoreList.get(position).id
                        disScoreById(id,  dialog!!)
                    }.show()

        }
        mAdapter = OrgScoreReviewAdapter(this, orgScoreList)

        smrw.adapter = mAdapter


        // The empty view fills the list area and is shown by the adapter when orgScoreList has no
        // rows.
        val infalte = layoutInflater.inflate(R.layout.common_empty, null)
        infalte.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        infalte.tv_empty.text = "暂无评分数据"

        mAdapter.setEmptyView(infalte)


    }

    /**
     * Rejects one entry. On code 1000 it sets review to 2 on every row with that id and closes the
     * dialog. Any other code closes the dialog and shows a failure notice. A network error only
     * logs, and the review dialog stays open.
     */
    fun disScoreById(back_id:Int, dialog:QMUIDialog){
        var map = HashMap<String, Any>()
        map.put("id",  back_id!!)
        RxRestClient.create()
                .url("org/disScoreById")
                .params(map)
                .build()
                .get()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    Log.e("TAG", "获取评分列表:" + it)
                    var json = JSONObject(it)
                    var code = json.getInt("code")
                    if (code == 1000) {
                        for (item in orgScoreList) {
                            if (item.id == back_id) {

                                item.review = 2
                            }
                        }

                        mAdapter.notifyDataSetChanged()
                        dialog.dismiss()
                    } else {
                        dialog.dismiss()
                        showdialog("审核结果", "审核失败")
                    }
                }, {
                    Log.e("TAG", "获取打分异常:" + it.toString())

                    it.printStackTrace()
                })

    }

    var newScore = 0f
    var scoreStandard_id = 1
    /**
     * Filled by getScore_standard; standartmap maps each category_id to that category's standard
     * list.
     */
    var datas: ArrayList<Score_category> = ArrayList()
    var standartmap: HashMap<Int, List<Score_standard>> = HashMap()
    var category_names: ArrayList<String> = ArrayList()

    /**
     * Shows a one-button message dialog; the button only dismisses it.
     */
    fun showdialog(title: String, msg: String) {
        QMUIDialog.MessageDialogBuilder(this)
                .setTitle(title)
                .setMessage(msg)
                .addAction("确定") { adialog, index -> adialog!!.dismiss() }

                .show()
    }



    /**
     * Approves one entry. It sends the score, the entry id, the org id and the current user's id,
     * along with the notice text. On code 1000 it sets review to 1 on matching rows, and failures
     * behave as in disScoreById.
     */
    fun giveScoreById(fenshu:Float,back_id:Int,org_id:Int, dialog:QMUIDialog,context: String){
        var map = HashMap<String, Any>()
        map.put("fenshu",  fenshu)
        // The org id is sent under the key "project_id".
        map.put("project_id",  org_id)
        map.put("id",  back_id!!)
        // The reviewer is identified by the logged-in user's id from ProjectData.
        map.put("uid",ProjectData.getInstance().userInfo.id)
        map.put("context",context)
        RxRestClient.create()
                .url("org/giveScoreById")
                .params(map)
                .build()
                .get()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    var json = JSONObject(it)
                    var code = json.getInt("code")
                    if (code == 1000) {
                        for (item in orgScoreList) {
                            if (item.id == back_id) {

                                item.review = 1
                            }
                        }

                        mAdapter.notifyDataSetChanged()
                        dialog.dismiss()
                    } else {
                        dialog.dismiss()
                        showdialog("审核结果", "审核失败")
                    }
                }, {
                    Log.e("TAG", "获取打分异常:" + it.toString())

                    it.printStackTrace()
                })

    }

}
