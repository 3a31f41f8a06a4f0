/*
 * Shows one organisation's score record, passed in the launching intent, with two arc gauges, a
 * list of its score entries and a form for submitting a score adjustment. initData reads the
 * intent, starts loading the entry list and the scoring categories, and builds the list. When the
 * categories arrive, initDialog runs again so the form's spinners get their content. Submitting
 * posts the adjustment, reloads the list and posts a ScoreEvent on EventBus. For one user id,
 * tapping a pending entry opens an approve/reject dialog, and a successful call updates that
 * entry's review state locally.
 */
package com.garsalio.ny.activity

import android.annotation.SuppressLint
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.garsalio.ny.R
import com.garsalio.ny.adapter.OrgScoreAdapter
import com.garsalio.ny.base.BaseActivity
import com.garsalio.ny.common.ProjectData
import com.garsalio.ny.entity.OrgProjectCount
import com.garsalio.ny.entity.OrgScoreDetails
import com.garsalio.ny.entity.Score_category
import com.garsalio.ny.entity.Score_standard
import com.garsalio.ny.eventbus.ScoreEvent
import com.garsalio.ny.view.AmountView
import com.garsalio.ny.view.ArcProgress
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.sj.core.net.Rx.RxRestClient
import com.sj.core.utils.ToastUtil
import com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.text.DecimalFormat
import kotlinx.android.synthetic.main.activity_org_score_details.*
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class OrgScoreDetailsActivity : BaseActivity() {
    /**
     * Set in initData from the "orgScore" intent extra. Its score is the baseline for the
     * difference shown under the stepper and is sent as scoreBefore.
     */
    lateinit var orgScore: OrgProjectCount
    /**
     * Value the amount stepper currently holds. It starts equal to orgScore.score and is sent as
     * scoreAfter.
     */
    var newScore = 0f
    lateinit var mAdapter: OrgScoreAdapter
    /**
     * Prints at most two decimals and drops trailing zeros, e.g. 2.5 prints "2.5" and 3.0 prints
     * "3".
     */
    private val mFormat = DecimalFormat("#.##")
    /**
     * Backing list shared with mAdapter. It is cleared and refilled in place, so the adapter keeps
     * the same reference.
     */
    var orgScoreList: ArrayList<OrgScoreDetails> = ArrayList()
    /**
     * Sent as score_standard_id. It stays 1 until the user picks a standard in the second spinner.
     */
    var scoreStandard_id = 1  //评分标准id，后续设置
    /**
     * Categories loaded by getScore_standard. Positions in the category spinner index straight
     * into this list.
     */
    var datas: ArrayList<Score_category> = ArrayList<Score_category>()
    /**
     * Maps category_id to that category's standards and is filled in the same loop as datas.
     */
    var standartmap: HashMap<Int, List<Score_standard>> = HashMap()
    override fun initClick() {
    }

    override fun initLayout(): Int {
        return R.layout.activity_org_score_details
    }

    override fun initView() {
        initDialog()
    }

    /**
     * Labels for the category spinner, one per datas entry and in the same order.
     */
    var category_names = ArrayList<String>()
    /**
     * Wires the form inside the view with id view: the amount stepper, the category and standard
     * spinners, the add/subtract radio group and the confirm button. The spinners read datas, so
     * they only get content after getScore_standard fills datas and calls this again.
     */
    private fun initDialog() {
        val amountView = findViewById<View>(R.id.view).findViewById<AmountView>(R.id.amount_view)
        // The stepper starts from newScore, so after initData it shows the current score.
        amountView.amount = newScore
        val sp_category = findViewById<View>(R.id.view).findViewById<Spinner>(R.id.sp_category)
        val sp_standard = findViewById<View>(R.id.view).findViewById<Spinner>(R.id.sp_standard)
        datas.forEach { category_names.add(it.context) }
        val categoryAdapter = ArrayAdapter<String>(
            this,
            android.R.layout.simple_spinner_item,
            category_names
        )
        categoryAdapter.setDropDownViewResource(
            android.R.layout.simple_spinner_dropdown_item
        )
        sp_category.adapter = categoryAdapter
        sp_category?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(p0: AdapterView<*>?) {
            }

            // Rebuilds the standard spinner from the chosen category's score_standards. The
            // position is checked against datas.size before it is used as an index.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                //更新标准列表适配器
                var standart_names = ArrayList<String>()
                if (position < datas.size) {
                    datas[position].apply {
                        val scoreStandards = score_standards
                        scoreStandards.forEach {
                            standart_names.add(it.target)
                        }
                        var standartAdapter = ArrayAdapter<String>(
                            this@OrgScoreDetailsActivity,
                            android.R.layout.simple_spinner_dropdown_item,
                            standart_names
                        )
                        standartAdapter.setDropDownViewResource(
                            android.R.layout.simple_spinner_dropdown_item
                        )
                        sp_standard.adapter = standartAdapter
                        // Picking a standard stores its id in scoreStandard_id. The bounds check
                        // leaves the id unchanged for a position past the end of the list.
                        sp_standard?.onItemSelectedListener =
                            object : AdapterView.OnItemSelectedListener {
                                override fun onNothingSelected(p0: AdapterView<*>?) {
                                }

                                override fun onItemSelected(
                                    parent: AdapterView<*>?,
                                    view: View?,
                                    position: Int,
                                    id: Long
                                ) {
                                    if (position < scoreStandards.size) {
                                        scoreStandard_id = scoreStandards[position].id
                                    }
                                }
                            }

                    }
                }
            }
        }

        val scoreTv = findViewById<View>(R.id.view).findViewById<TextView>(R.id.scoreTv)

        val et_reason = findViewById<View>(R.id.view).findViewById<EditText>(R.id.reasonEt)
        val fenshueditTv = findViewById<View>(R.id.view).findViewById<EditText>(R.id.fenshueditTv)
        val rg_jiaorjian =
            findViewById<View>(R.id.view).findViewById<RadioGroup>(R.id.rg_jiaorjian)
        // Sign applied to the typed amount: -1 when rb_jian is checked, otherwise +1. The listener
        // below updates this captured var, and the confirm handler reads the current value.
        var jiaorjian = if (rg_jiaorjian.checkedRadioButtonId == R.id.rb_jian) -1f else 1f
        rg_jiaorjian.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                if (checkedId == R.id.rb_jia) {
                    jiaorjian = 1f
                } else if (checkedId == R.id.rb_jian) {
                    jiaorjian = -1f
                }
            }
        })

        amountView.setOnAmountChangeListener(object : AmountView.OnAmountChangeListener {
            override fun onAmountChange(view: View?, amount: Float) {
                newScore = amount
                // Shows the change from the stored score. With orgScore.score 80 and amount 82.5,
                // scoreTv reads "+2.5分" in red. At 78 it reads "-2分" in orange, and an equal value
                // clears the text.
                if (amount - orgScore.score > 0) {
                    scoreTv.text = "+" + mFormat.format(amount - orgScore.score) + "分"
                    scoreTv.setTextColor(ContextCompat.getColor(this@OrgScoreDetailsActivity, R.color.text_color_red))
                } else if (amount - orgScore.score < 0) {
                    scoreTv.text = mFormat.format(amount - orgScore.score) + "分"
                    scoreTv.setTextColor(ContextCompat.getColor(this@OrgScoreDetailsActivity, R.color.text_color_orange))
                } else {
                    scoreTv.text = ""
                }
            }
        })
        btn_sure.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                var reason=et_reason.text.toString().trim()
                var fenshu=fenshueditTv.text.toString().trim()
                // A non-blank reason and a parseable number are both required. Otherwise a toast
                // is shown and nothing is sent.
                if (reason.isEmpty()){
                    ToastUtil.show(mContext,"请填写得分说明!")
                    return
                }
                if (fenshu.toFloatOrNull() == null){
                    ToastUtil.show(mContext,"请填写分值!")
                    return
                }
                // The typed amount is signed by jiaorjian, so "3" with rb_jian checked sends -3.
                // The stepper value is sent separately as scoreAfter.
                addOrgScoreDetails(newScore, fenshu.toFloat()*jiaorjian, reason)
            }
        })
    }


    @SuppressLint("CheckResult")
    fun getScore_standard() {
        val params: HashMap<String, Any> = HashMap()
        params["cityname"] = ProjectData.getInstance().userInfo.city.pinyin_name
        RxRestClient.create()
            .url("org/getScore_standard")
            .params(params)
            .build()
            .get()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                dismissDialogNow()
                val result = JSONObject(it)
                if (result.getInt("code") == 1000) {
                    Log.e("TAG", "评分依据:$it")
                    val jsons = result.getJSONArray("result").toString()
                    // fastjson parses the result array into Score_category objects.
                    val categories: MutableList<Score_category> = JSON.parseArray(
                        jsons,
                        Score_category::class.java
                    )
                    var requestData = arrayListOf<Score_category>()
                    categories.forEach {
                        Score_category().apply {
                            category_id = it.category_id
                            context = it.context
                            score_standards = it.score_standards
                            requestData.add(this)
                        }
                        // A repeated category_id replaces the earlier map entry, while datas keeps
                        // every category.
                        standartmap.put(it.category_id,it.score_standards)
                    }
                    datas.addAll(requestData)
                    initDialog()
                } else {
                    Log.e("TAG", "失败:$it")
                }
            }, {
                it.printStackTrace()
                dismissDialogNow()
            })
    }


    @SuppressLint("CheckResult")
    fun addOrgScoreDetails(value: Float, fenshu: Float, reason: String) {
        showDialog("正在进行评分...")
        val params: HashMap<String, Any> = HashMap()
        params["orgId"] = orgScore.id
        params["scoreBefore"] = orgScore.score
        params["scoreAfter"] = value
        params["fenshu"] = fenshu
        params["review"] = 0
        params["city_id"] = ProjectData.getInstance().userInfo.city.id
        params["reason"] = reason
        params["score_standard_id"] = scoreStandard_id
        params["scoreOrgId"] = ProjectData.getInstance().userInfo.org.id
        params["scoreUserId"] = ProjectData.getInstance().userInfo.id
        RxRestClient.create()
            .url("org/addOrgScoreDetails")
            .params(params)
            .build()
            .post()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                dismissDialogNow()
                val json=JSONObject(it)
                if (json.getInt("code")==1000) {
                    Log.e("TAG", "打分成功:$it")
                    // The list is reloaded rather than appended to, so it shows the record as the
                    // server stored it.
                    getScoreDetailsByOrgId(orgScore.id)
                    EventBus.getDefault().post(ScoreEvent())
                } else {
                    Log.e("TAG", "失败:$it")
                    ToastUtil.show(mContext, json.getString("msg"))
                }

            }, {
                it.printStackTrace()
                dismissDialogNow()
                ToastUtil.show(mContext, resources.getString(R.string.net_error))
            })

    }

    /**
     * orgScore must be assigned before anything reads it. Request results are delivered through
     * the main-thread scheduler, so they run after this method returns, by which time initRefresh
     * has created mAdapter.
     */
    override fun initData() {
        orgScore = intent.getSerializableExtra("orgScore") as OrgProjectCount
        Log.d("TAG", "initData: orgScore.score===" + orgScore.score)
        // Both gauges are fed from the passed-in record: arc_store shows the score and arc_process
        // shows project_process.
        arc_store.setProgress(orgScore.score)
        newScore = orgScore.score
        tv_name.text = orgScore.name
        arc_process.setProgress(orgScore.project_process)
        getScoreDetailsByOrgId(orgScore.id)
        getScore_standard()
        initRefresh()
    }


    /**
     * On code 1000 it replaces the contents of orgScoreList with each result object parsed by
     * gson, then notifies the adapter. An empty result array leaves an empty list, which shows the
     * empty view. Other codes and errors are only logged and leave the list unchanged.
     */
    fun getScoreDetailsByOrgId(orgId: Int) {
        val params: HashMap<String, Any> = HashMap()
        params["orgId"] = orgId
        RxRestClient.create()
            .url("org/getScoreListByOrgId")
            .params(params)
            .build()
            .get()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                Log.e("TAG", "获取评分列表:$it")
                var jsonObject = JSONObject(it)
                if (jsonObject.getInt("code") == 1000) {
                    val jsonArray = jsonObject.getJSONArray("result")
                    orgScoreList.clear()
                    for (i in 0 until jsonArray.length()) {
                        val jsonObject = jsonArray.getJSONObject(i)
                        val scoreDetails =
                            gson.fromJson<OrgScoreDetails>(jsonObject.toString(), OrgScoreDetails::class.java)
                        orgScoreList.add(scoreDetails)
                    }
                    mAdapter.notifyDataSetChanged()
                } else {
                    Log.e("TAG", "获取打分明细失败:$it")
                }
            }, {
                Log.e("TAG", "获取打分异常:$it")
                it.printStackTrace()
            })
    }

    /**
     * Sets up a vertical linear layout with dividers in backgroundColor, the review click handler,
     * the adapter over orgScoreList, and an empty view that reads "暂无评分数据".
     */
    private fun initRefresh() {
        smrw.layoutManager = LinearLayoutManager(this)
        smrw.addItemDecoration(
            DefaultItemDecoration(
                ContextCompat.getColor(
                    this,
                    R.color.backgroundColor
                )
            )
        )
        smrw.setSwipeItemClickListener { clickedView, i ->
            if (ProjectData.getInstance().userInfo.getId() == 10104) {
                if (orgScoreList.get(i).getReview() == 0) {
                    //item点击事件
                    QMUIDialog.MessageDialogBuilder(this)
                        .setTitle("审核")
                        .setMessage("通过此条申请吗？")
                        .addAction("通过",
                            object : QMUIDialogAction.ActionListener {
                                override fun onClick(dialog: QMUIDialog?, index: Int) {
                                    Log.d("TAG", "onClick: xxxxx通过")
                                    // Approval sends the entry's fenshu, id and org id, together
                                    // with a notice text built from the entry's reason.
                                    giveScoreById(orgScoreList.get(i).getFenshu(), orgScoreList.get(i).getId(), orgScoreList.get(i).getOrgId(), dialog!!, "扣分通知：\n原因：" + orgScoreList.get(i).getReason())
                                }
                            })
                        .addAction(0,"不通过",
                            QMUIDialogAction.ACTION_PROP_NEGATIVE,
                            object : QMUIDialogAction.ActionListener {
                                override fun onClick(dialog: QMUIDialog?, index: Int) {
                                    Log.d("TAG", "onClick: bu   通过")
                                    // Rejection sends only the entry id.
                                    disScoreById(orgScoreList.get(i).getId(), dialog!!)
                                }
                            })
                        .show()

                }
            }
        }
        mAdapter = OrgScoreAdapter(this, orgScoreList)
        smrw.adapter = mAdapter
        // The view is inflated without a parent, so layout params are set explicitly to make it
        // fill the list area.
        val emptyLayout = layoutInflater.inflate(R.layout.common_empty, null)
        emptyLayout.layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        emptyLayout.findViewById<TextView>(R.id.tv_empty).text = "暂无评分数据"
        mAdapter.setEmptyView(emptyLayout)
    }

    /**
     * Rejects the entry with this id. On code 1000 it sets review to 2 on every local entry with
     * that id and refreshes the list. Any other code or an error shows a 审核失败 dialog instead. The
     * review dialog is dismissed in every outcome.
     */
    fun disScoreById(id: Int, dialog: QMUIDialog) {
        val params: HashMap<String, Any> = HashMap()
        params.put("id", id)
        RxRestClient.create()
            .url("org/disScoreById")
            .params(params)
            .build()
            .get()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                Log.e("TAG", "获取评分列表:$it")
                var jsonObject = JSONObject(it)
                if (jsonObject.getInt("code") == 1000) {
                    for (details in orgScoreList) {
                        if (details.getId() == id) {
                            details.setReview(2)
                        }
                    }
                    mAdapter.notifyDataSetChanged()
                    dialog.dismiss()
                } else {
                    dialog.dismiss()
                    showdialog("审核结果", "审核失败")
                }
            }, {
                Log.e("TAG", "获取打分异常:$it")
                it.printStackTrace()
                dialog.dismiss()
                showdialog("审核结果", "审核失败")
            })
    }

    /**
     * Simple message dialog whose single confirm button closes it.
     */
    fun showdialog(title: String, msg: String) {
        QMUIDialog.MessageDialogBuilder(this)
            .setTitle(title)
            .setMessage(msg)
            .addAction("确定",
                object : QMUIDialogAction.ActionListener {
                    override fun onClick(dialog: QMUIDialog?, index: Int) {
                        dialog!!.dismiss()
                    }
                })
            .show()
    }

    /**
     * Approves the entry with this id and sends the current user's id as uid. On code 1000 it sets
     * review to 1 on the matching local entries and refreshes the list. A non-1000 code shows the
     * server's msg, and an error shows a generic failure. The review dialog is dismissed in every
     * outcome.
     */
    fun giveScoreById(fenshu: Float, id: Int, org_id: Int, dialog: QMUIDialog, context: String) {
        val params: HashMap<String, Any> = HashMap()
        params.put("fenshu", fenshu)
        params.put("org_id", org_id)
        params.put("context", context)
        params.put("uid", ProjectData.getInstance().userInfo.getId())
        params.put("id", id)
        RxRestClient.create()
            .url("org/giveScoreById")
            .params(params)
            .build()
            .get()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                var jsonObject = JSONObject(it)
                if (jsonObject.getInt("code") == 1000) {
                    for (details in orgScoreList) {
                        if (details.getId() == id) {
                            details.setReview(1)
                        }
                    }
                    mAdapter.notifyDataSetChanged()
                    dialog.dismiss()
                } else {
                    dialog.dismiss()
                    showdialog("审核结果", jsonObject.getString("msg"))
                }
            }, {
                Log.e("TAG", "获取打分异常:$it")
                it.printStackTrace()
                dialog.dismiss()
                showdialog("审核结果", "审核失败")
            })
    }
}
