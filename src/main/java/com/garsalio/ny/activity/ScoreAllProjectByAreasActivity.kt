/*
 * Loads the projects for the current user's organisation areas and shows them in a list, sorted
 * highest first by progress or by score. initView gives the adapter the shared projectList, and
 * initData clears that list, reads the sort type and starts the request. The response handler runs
 * on the main thread: it parses each item with gson, appends it to projectList, sorts the list in
 * place through initScoreData, then refreshes the adapter. Because adapter is lateinit, it must be
 * assigned before the response handler runs.
 */
package com.garsalio.ny.activity

import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import com.garsalio.ny.R
import com.garsalio.ny.adapter.AdapterScoreProjects
import com.garsalio.ny.base.BaseActivity
import com.garsalio.ny.common.ProjectData
import com.garsalio.ny.entity.Media
import com.garsalio.ny.entity.Project
import com.sj.core.net.Rx.RxRestClient
import com.sj.core.utils.ToastUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_allreportlist_pid.*
import org.json.JSONObject
import java.util.ArrayList
import java.util.Collections

class ScoreAllProjectByAreasActivity : BaseActivity() {
    val pageSize = 20
    var page = 0
    var selectList = ArrayList<Media>()
    var projectList = ArrayList<Project>()
    lateinit var adapter: AdapterScoreProjects
    /**
     * Only the exact value "progress" sorts by process; any other value sorts by score.
     */
    var type: String = "progress"

    override fun initLayout(): Int {
        return R.layout.activity_allreportlist_pid
    }

    override fun initView() {
        titleTv.text = "项目列表"
        recyclerview_reports.layoutManager = LinearLayoutManager(this)
        // The adapter is given projectList itself, and later code edits that list in place and
        // then calls notifyDataSetChanged.
        adapter = AdapterScoreProjects(this, projectList)
        recyclerview_reports.adapter = adapter
    }

    override fun initData() {
        // Clearing keeps a repeated initData from appending a second copy of the projects, because
        // the handler adds to the list rather than replacing it.
        projectList.clear()
        // The extra comes in as a platform type, so a missing "type" fails Kotlin's non-null check
        // at this assignment.
        type = intent.getStringExtra("type")
        getProjects()
    }

    override fun initClick() {}

    fun getProjects() {
        // For example, an org with provinceId 5 and cityId 0 sends only provinceId=5.
        val params = HashMap<String, Any>()
        val provinceId = ProjectData.getInstance().userInfo.org.provinceId
        val cityId = ProjectData.getInstance().userInfo.org.cityId
        val districtId = ProjectData.getInstance().userInfo.org.districtId
        val villageId = ProjectData.getInstance().userInfo.org.villageId
        // Only non-zero area ids are sent as filters
        if (provinceId != 0) {
            params["provinceId"] = provinceId
        }
        if (cityId != 0) {
            params["cityId"] = cityId
        }
        if (districtId != 0) {
            params["districtId"] = districtId
        }
        if (villageId != 0) {
            params["villageId"] = villageId
        }

        RxRestClient.create()
                .url("project/getProjectsByAreas")
                .params(params)
                .build()
                .get()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<String> { s ->

                    Log.e("TAG", "最新列表项目列表:$s")

                    // In RxJava 2, an exception thrown here, such as malformed JSON, is passed to
                    // the error consumer below and shows the network-error toast.
                    val resultJson = JSONObject(s)
                    val code = resultJson.getInt("code")
                    // Any code other than 1000 leaves the list and the empty view unchanged, with
                    // no message.
                    if (code == 1000) {
                        val result = resultJson.getJSONArray("result")
                        if (result.length() > 0) {
                            val list = ArrayList<Project>()
                            for (i in 0 until result.length()) {
                                val jsonObject = result.getJSONObject(i)
                                val project = gson.fromJson<Project>(jsonObject.toString(), Project::class.java)
                                list.add(project)
                            }
                            projectList.addAll(list)
                            emptyView2.visibility = View.GONE
                        } else {
                            //没有搜索结果
                            emptyView2.visibility = View.VISIBLE
                        }
                        // The sort also runs when the result is empty, which is harmless on an
                        // empty or unchanged list.
                        initScoreData()
                        adapter.notifyDataSetChanged()
                    }

                }, Consumer<Throwable> {
                    it.printStackTrace()
                    ToastUtil.show(mContext, resources.getString(R.string.net_error))
                })

    }

    fun initScoreData() {
        if (type.equals("progress")) {
            // The sort is descending by process: with o1 at 30 and o2 at 70, 70 - 30 > 0 returns
            // 1, so o2 is placed first.
            Collections.sort(projectList) { o1, o2 ->
                if (o1 == null || o2 == null) {
                    // A null element compares equal to anything, so it keeps its place relative to
                    // its neighbours.
                    return@sort 0
                }
                if (o2.process - o1.process > 0) {
                    1
                } else if (o2.process - o1.process < 0) {
                    -1
                } else {
                    0
                }
            }
        } else {
            // The same descending rule is applied to score instead of process.
            Collections.sort(projectList) { o1, o2 ->
                if (o1 == null || o2 == null) {
                    return@sort 0
                }
                if (o2.score - o1.score > 0) {
                    1
                } else if (o2.score - o1.score < 0) {
                    -1
                } else {
                    0
                }
            }
        }
    }
}
