/*
 * Shows a project's score screen: it reads the project id, name, current score and progress from
 * the launching intent, fills two arc gauges, and lists past score records from
 * project/getScoreDetailsByProjectId. A scoring form offers category and standard spinners fed by
 * org/getScore_standard, a signed value and a reason, and posts the entry to
 * project/addOrgScoreDetails. initDialog runs from initView and again once the standards arrive,
 * so it rebuilds the spinners and listeners from the shared datas list. After a successful score
 * the record list is fetched again and a ScoreEvent is posted on the default EventBus.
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
import android.widget.Button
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
import com.sj.core.net.Rx.RxRestClient
import com.sj.core.utils.ToastUtil
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView
import com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.text.DecimalFormat

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * The fields below are shared by the intent extras, the three network callbacks and the form
 * listeners; newScore is the score before a new entry and is sent as scoreBefore.
 */
class ProjectScoreDetailsActivity : BaseActivity() {
    private val mFormat = DecimalFormat("#.##")

    //构建adapter
    lateinit var mAdapter: OrgScoreAdapter

    /**
     * Project id from the "code" extra, sent as project_id by both project requests.
     */
    var code: Long = 0
    lateinit var orgScore: OrgProjectCount
    var orgScoreList: ArrayList<OrgScoreDetails> = ArrayList()
    var name = ""
    var newScore: Float = 0F
    /**
     * Sent as score_standard_id with each score; it stays 1 until the user picks a standard in
     * sp_standard.
     */
    var scoreStandard_id: Int = 1
    /**
     * Categories loaded by getScore_standard, in server order, so a category spinner position
     * indexes straight into this list.
     */
    var datas = ArrayList<Score_category>()
    /**
     * Maps category_id to that category's standards; when a category_id repeats, the last list
     * wins.
     */
    var standartmap = hashMapOf<Int, List<Score_standard>>()
    /**
     * Labels for sp_category, appended on every initDialog run and not cleared here.
     */
    var category_names = ArrayList<String>()
    override fun initLayout(): Int {
        return R.layout.activity_org_score_details
    }

    override fun initView() {
        initDialog()
    }

    /**
     * Reads the form widgets from the R.id.view container, then binds spinners, sign buttons and
     * the submit button to the current field values.
     */
    private fun initDialog() {
        val view = findViewById<View>(R.id.view)
        val mAmountView = view.findViewById<AmountView>(R.id.amount_view)
        mAmountView.setAmount(newScore)// 设置当前数量

        val sp_category: Spinner = view.findViewById(R.id.sp_category)
        val sp_standard: Spinner = view.findViewById(R.id.sp_standard)
        Log.d("TAG", "initDialog: datas====" + datas.size)
        // On the run from initView, datas is still empty, so the category spinner stays empty
        // until getScore_standard loads data and calls initDialog again.
        for (item in datas) {
            category_names.add(item.context)
            Log.d("TAG", "initDialog: item.context====" + item.context)
        }
        val adapter_category = ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, category_names
        )
        adapter_category.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item
        )
        sp_category.adapter = adapter_category
        sp_category?.onItemSelectedListener = object :
                AdapterView.OnItemSelectedListener {

            override fun onItemSelected(parent: AdapterView<*>?,
                                        view: View?, position: Int, id: Long) {
                Log.d("TAG", "onItemSelected:datas.size===== " + datas.size)
                val standard_names = ArrayList<String>()
                // Indexes datas only when the position is inside it, so a label list longer than
                // datas (for example 4 names but 2 categories, position 3) leaves the standard
                // spinner untouched instead of throwing.
                if (position < datas.size) {
                    val score_category = datas[position]
                    val score_standards = score_category.score_standards
                    for (item in score_standards) {
                        standard_names.add(item.target)
                    }
                    val adapter_standard = ArrayAdapter<String>(
                            this@ProjectScoreDetailsActivity, android.R.layout
                            .simple_spinner_dropdown_item, standard_names
                    )
                    adapter_standard.setDropDownViewResource(android.R.layout
                            .simple_spinner_dropdown_item)
                    // Each category pick replaces the standard adapter and its listener, so the
                    // listener below reads the score_standards of the category picked last.
                    sp_standard.adapter = adapter_standard
                    sp_standard?.onItemSelectedListener = object :
                            AdapterView.OnItemSelectedListener {

                        override fun onItemSelected(
                                parent: AdapterView<*>?,
                                view: View?, position: Int, id: Long
                        ) {
                            // For example, picking position 1 in sp_standard sets scoreStandard_id
                            // to score_standards[1].id, which the next submit sends.
                            if (position < score_standards.size) {
                                val item = score_standards[position]
                                scoreStandard_id = item.id
                            }


                        }


                        override fun onNothingSelected(parent: AdapterView<*>?) {}

                    }
                }

            }


            override fun onNothingSelected(parent: AdapterView<*>?) {}

        }


        val titleTv = view.findViewById<TextView>(R.id.titleTv)
        val fenshueditTv = view.findViewById<EditText>(R.id.fenshueditTv)
        val jiaBtn = view.findViewById<Button>(R.id.jia)
        val jianBtn = view.findViewById<Button>(R.id.jian)
        // Title and current score use name and newScore as they are when initDialog runs; the
        // rerun after getScore_standard shows the values initData read from the intent.
        titleTv!!.text = "给" + name + "打分"
        val scoreTv = view.findViewById<TextView>(R.id.scoreTv)
        scoreTv!!.text = "当前得分：$newScore"
        val reasonEt = view.findViewById<EditText>(R.id.reasonEt)


        // This is the sign applied to the entered value: 1 for rb_jia (add) and -1 for rb_jian
        // (subtract). It starts from the checked button, so a rerun keeps the sign shown.
        val rg_jiaorjian = findViewById<RadioGroup>(R.id.rg_jiaorjian)
        var jiaorjian = if (rg_jiaorjian.checkedRadioButtonId == R.id.rb_jian) -1f else 1f

        // Updates the captured local sign that the submit click reads; a checked id other than the
        // two buttons leaves it unchanged.
        rg_jiaorjian.setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == R.id.rb_jia) {
                jiaorjian = 1f
            } else if (checkedId == R.id.rb_jian) {
                jiaorjian = -1f
            }
        }


        // The reason must be non-blank and the value a number; the reason is checked first, so only
        // one toast shows.
        findViewById<Button>(R.id.btn_sure).setOnClickListener {
            // Trimming makes a reason of spaces count as empty, and a value such as " 3 " parses
            // as 3.
            val str = reasonEt!!.text.toString().trim()
            val fenshustr = fenshueditTv!!.text.toString().trim()
            if (str.length == 0) {
                ToastUtil.show(mContext, "请填写得分说明!")
            } else if (fenshustr.toFloatOrNull() == null) {
                ToastUtil.show(mContext, "请选择分值!")
            } else {
                // The entered text is multiplied by the sign. For example, "5" with rb_jian
                // selected sends fenshu = -5.0, and scoreAfter = newScore - 5.
                val fenshu = fenshustr.toFloat() * jiaorjian
                addOrgScoreDetails(newScore + fenshu, fenshu, str)
            }
        }
    }

    /**
     * 获取考核标准
     */
    @SuppressLint("CheckResult")
    fun getScore_standard() {
        val params: MutableMap<String, Any> = HashMap()
        Log.d("TAG", "getScore_standard: ProjectData.getInstance()" +
                ".userInfo.city.pinyin_name===" + ProjectData.getInstance().userInfo.city
                .pinyin_name)
        // The server filters the standards by the logged-in user's city, read from ProjectData.
        params["cityname"] = ProjectData.getInstance().userInfo.city.pinyin_name
        RxRestClient.create()
                .url("org/getScore_standard")
                .params(params)
                .build()
                .get()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<String> {
                    @Throws(Exception::class)
                    override fun accept(s: String) {
                        // The progress dialog is closed on success and failure alike.
                        dismissDialogNow()
                        val result = JSONObject(s)
                        // Only code 1000 loads data; any other code is logged and datas stays as
                        // it was.
                        if(result.getInt("code")==1000){
                            Log.e(
                                    "TAG",
                                    "评分依据:$s"
                            )
                            val result_ = result.getJSONArray("result")

                            val jsonStr_category = result_.toString()
                            val score_categorys =
                                    JSON.parseArray(
                                      jsonStr_category ,         Score_category::class.java
                                    )
                            // This local list shadows the field; each entry copies category_id,
                            // context and score_standards before being appended to the field's
                            // datas.
                            val datas = ArrayList<Score_category>()
                            for (score_category in score_categorys) {
                                val data = Score_category()
                                data.category_id = score_category.category_id
                                data.context = score_category.context

                                val score_standards = score_category.score_standards
                                data.score_standards = score_standards

                                datas.add(data)
                                standartmap.put(score_category.category_id,score_standards)
                            }

                            this@ProjectScoreDetailsActivity.datas.addAll(datas)


                            // Rebuilds the form so the category spinner shows the newly loaded
                            // names.
                            initDialog()
                            Log.d("TAG", "getScore_standard: datas=====" + this@ProjectScoreDetailsActivity.datas.size)

                        }else {
                            Log.e(
                                    "TAG",
                                    "失败:$s"
                            )
                        }
                    }
                }, object : Consumer<Throwable> {
                    @Throws(Exception::class)
                    override fun accept(throwable: Throwable) {
                        throwable.printStackTrace()
                        // A network error only closes the dialog, with no toast; the form keeps
                        // the categories it already had.
                        dismissDialogNow()

                    }
                })
    }

    /**
     * 评分
     */
    fun addOrgScoreDetails(
            value: Float, fenshu: Float, reason: String
    ) {
        // value becomes scoreAfter and fenshu is the signed change; for example newScore 80 and
        // fenshu -5 send scoreBefore 80, scoreAfter 75, fenshu -5, with review always 0.
        showDialog("正在进行评分...")
        val params: MutableMap<String, Any> = HashMap()
        params["project_id"] = code
        params["scoreBefore"] = newScore
        params["scoreAfter"] = value
        params["fenshu"] = fenshu
        params["review"] = 0
        params["city_id"] = ProjectData.getInstance().userInfo.city.id
        params["reason"] = reason
        params["score_standard_id"] = scoreStandard_id
        params["scoreOrgId"] = ProjectData.getInstance().userInfo.org.id
        params["scoreUserId"] = ProjectData.getInstance().userInfo.id
        RxRestClient.create()
                .url("project/addOrgScoreDetails")
                .params(params)
                .build()
                .post()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<String> {
                    @Throws(Exception::class)
                    override fun accept(s: String) {
                        dismissDialogNow()

                        // If parsing throws here, RxJava hands the exception to the error consumer
                        // below, which shows the network-error toast.
                        val result = JSONObject(s)
                        if (result.getInt("code") == 1000) {
                            Log.e(
                                    "TAG",
                                    "打分成功:$s"
                            )
                            // Reloads the record list so the new entry shows, then tells EventBus
                            // subscribers that a score changed.
                            getScoreDetailsByProjectId(code)
                            EventBus.getDefault().post(ScoreEvent())
                        } else {
                            Log.e(
                                    "TAG",
                                    "失败:$s"
                            )
                            // A rejected score shows the server's msg text to the user.
                            ToastUtil.show(mContext, result.getString("msg"))
                        }
                    }
                }, object : Consumer<Throwable> {
                    @Throws(Exception::class)
                    override fun accept(throwable: Throwable) {
                        throwable.printStackTrace()
                        dismissDialogNow()
                        ToastUtil.show(mContext, resources.getString(R.string.net_error))
                    }
                })
    }

    override fun initData() {
        // Each extra must be present with this exact type; a missing or differently typed extra
        // makes the cast throw and startup fail.
        code = intent.getSerializableExtra("code") as Long
        name = intent.getSerializableExtra("name") as String
        val info = findViewById<TextView>(R.id.tv_name)
        info.text = name
        newScore = intent.getSerializableExtra("Score") as Float
        // progress only drives the arc_process gauge and is never sent to the server.
        val process = intent.getSerializableExtra("progress") as Float
        val score =
                findViewById<ArcProgress>(R.id.arc_store)
        score.progress = newScore
        val arcProcess =
                findViewById<ArcProgress>(R.id.arc_process)
        arcProcess.progress = process
        //获取评分明细
        getScoreDetailsByProjectId(code)
        getScore_standard()
        initRefresh()

    }

    override fun initClick() {

    }

    /**
     * 根据项目id 获取评分列表
     */
    fun getScoreDetailsByProjectId(
            project_id: Long
    ) {
        val params: MutableMap<String, Any> = HashMap()
        params["project_id"] = project_id
        RxRestClient.create()
                .url("project/getScoreDetailsByProjectId")
                .params(params)
                .build()
                .get()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<String> { s ->
                    Log.e("TAG", "获取评分列表:$s")
                    val result = JSONObject(s)
                    if (result.getInt("code") == 1000) {
                        val jsonArray = result.getJSONArray("result")
                        // Clearing before refilling makes each response replace the list rather
                        // than extend it.
                        orgScoreList.clear()
                        for (i in 0 until jsonArray.length()) {
                            val jo_scoreDetail = jsonArray.getJSONObject(i)
                            // Each array element is parsed on its own into an OrgScoreDetails and
                            // kept in server order.
                            val scoreDetail = gson.fromJson(
                                    jo_scoreDetail.toString(),
                                    OrgScoreDetails::class.java
                            )
                            orgScoreList.add(scoreDetail)
                        }
                        // orgScoreList is the same list given to OrgScoreAdapter, so a notify is
                        // enough to redraw it.
                        mAdapter.notifyDataSetChanged()
                    } else {
                        // A failed load leaves the previous records shown.
                        Log.e("TAG", "获取打分明细失败:$s")
                    }
                }, Consumer { throwable ->
                    Log.e("TAG", "获取打分异常:$throwable")
                    throwable.printStackTrace()
                })

    }

    private fun initRefresh() {
        // Every call looks up the same smrw view; the layout manager has to be set before the list
        // can show rows.
        findViewById<SwipeMenuRecyclerView>(R.id.smrw).setLayoutManager(LinearLayoutManager(this))
        findViewById<SwipeMenuRecyclerView>(R.id.smrw).addItemDecoration(
                DefaultItemDecoration(
                        ContextCompat.getColor(
                                this, R.color.backgroundColor
                        )
                )
        )
        // Item clicks are accepted but do nothing.
        findViewById<SwipeMenuRecyclerView>(R.id.smrw).setSwipeItemClickListener(object :
                SwipeItemClickListener {
            override fun onItemClick(itemView: View, position: Int) {
                // 当条目被item点击的时候调用。

            }
        })

        //构建adapter
        mAdapter = OrgScoreAdapter(this, orgScoreList)
        //设置适配器
        findViewById<SwipeMenuRecyclerView>(R.id.smrw).setAdapter(mAdapter)
        // The view is inflated without a parent, so its layout params are set by hand to fill the
        // list area in both directions.
        val empty_view = layoutInflater.inflate(R.layout
                .common_empty, null)
        empty_view.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        empty_view.findViewById<TextView>(R.id.tv_empty).text = "暂无评分数据"
        mAdapter.emptyView = empty_view

    }


}
