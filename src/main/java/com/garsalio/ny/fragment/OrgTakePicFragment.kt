/*
 * Runs the home screen for an organisation user: a greeting, the org name, today's date, the
 * project on display with its progress and city rank, and live weather. Every resume calls
 * getProjects, which rebuilds the shared ProjectData project list and picks the project to
 * display. That choice sets the project field and starts getOrderProject, which may go on to call
 * getTop1Project. The chooser dialog reads the same shared list and writes userInfo.displaypid,
 * and the next load uses that value to pick the project again. The camera button needs a loaded
 * project, and the result code the camera returns decides whether the daily report screen opens.
 */
package com.garsalio.ny.fragment

import android.Manifest
import android.content.Intent
import android.os.Build
import android.util.Log
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import com.amap.api.location.AMapLocation
import com.luck.picture.lib.permissions.RxPermissions
import com.garsalio.ny.R
import com.garsalio.ny.activity.CameraActivity
import com.garsalio.ny.activity.ProjectInfoActivity
import com.garsalio.ny.activity.UpdateDailyReportActivity
import com.garsalio.ny.base.BaseFragment
import com.garsalio.ny.common.ProjectData
import com.garsalio.ny.entity.Area
import com.garsalio.ny.entity.LiveWeather
import com.garsalio.ny.entity.Project
import com.garsalio.ny.entity.User
import com.garsalio.ny.utils.MySharedPreferences
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.sj.core.net.Rx.RxRestClient
import com.sj.core.utils.ToastUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlinx.android.synthetic.main.fragment_org_take_pic.*
import kotlinx.android.synthetic.main.fragment_org_take_pic.view.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class OrgTakePicFragment : BaseFragment() {

    /**
     * Filled in initData from ProjectData; its displaypid decides which project getProjects shows,
     * and the chooser dialog overwrites it.
     */
    lateinit var userInfo: User

    override fun initLayout(): Int {
        return R.layout.fragment_org_take_pic
    }

    override fun initView() {

    }

    override fun initData() {
        userInfo = ProjectData.getInstance().userInfo
        helloTv.text = "${userInfo.nickName}，您好"
        tv_title.text = userInfo.org.name

        // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so numPool keeps an empty
        // slot at index 0; on a Wednesday the value 4 selects "三".
        val c = Calendar.getInstance()
        val mdf = SimpleDateFormat("yyyy年MM月dd日")
        val numPool = arrayOf("", "日", "一", "二", "三", "四", "五", "六")
        dateTv.text = "今天是 " + mdf.format(Date()) + "\t星期" + numPool[c.get(Calendar.DAY_OF_WEEK)]
    }

    /**
     * Climbs the parent chain until regionLevel equals level. An area at level 3 asked for level 1
     * recurses to its parent at level 2, then to that parent's parent at level 1, and returns that
     * name. If regionLevel is already smaller than level, the result is an empty string.
     */
    fun getAreaLevelName(area: Area, level: Int): String {
        return if (area.regionLevel == level) {
            area.name
        } else if (area.regionLevel > level) {
            getAreaLevelName(area.parent, level)
        } else {
            ""
        }
    }

    /**
     * Asks the server for the city rank of project pid and writes it to order_city_tv. The request
     * runs on the io scheduler, and the result is handled on the main thread so the views can be
     * touched.
     */
    private fun getOrderProject(pid: Long) {
        val params = HashMap<String, Any>()
        params["pid"] = pid
        RxRestClient.create()
            .url("project/getProjectRank")
            .params(params)
            .build()
            .get()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer { it ->
                    val res = JSONObject(it)

                    // Only code 1000 is handled; any other code leaves the rank and company views
                    // as they were.
                    when (res.getInt("code")) {
                        1000 -> {
                            val rank = res.getInt("result")
                            requireView().order_city_tv.text = rank.toString()

                            // At rank 1 the displayed project leads its city, so its own name goes
                            // into companyTv; any other rank starts a second request to fetch the
                            // leader's name.
                            if (rank == 1) {
                                companyTv.text = project!!.name
                            } else {
                                // 如果排名不是第一，就请求全市第一的项目
                                getTop1Project(pid)
                            }
                        }
                    }
                },
                Consumer {
                    it.printStackTrace()
                }
            )
    }

    override fun initClick() {
        // Until a load has set project, tapping the camera only shows a toast.
        cameraIv.setOnClickListener {
            if (project != null) {
                // From API 23 on, the camera opens only from the permission callback once CAMERA
                // is granted; older versions grant permissions at install, so the camera opens
                // directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //Android 6.0(API 23)才需要动态申请权限
                    requestPermissions()
                } else {
                    // Request code 100 is not checked on return; onActivityResult switches on
                    // resultCode alone.
                    startActivityForResult(Intent(activity!!, CameraActivity::class.java), 100)
                }
            } else {
                ToastUtil.show(context,"您还没有项目")
            }
        }

        // Does nothing until a project has been loaded.
        projectLayout.setOnClickListener {
            if (project != null) {
                val intent = Intent(context, ProjectInfoActivity::class.java)
                intent.putExtra("project", project)
                startActivity(intent)
            }
        }

        requireView().findViewById<TextView>(R.id.project_name_tv).setOnClickListener {
            showChoiceDialog()
        }
    }

    override fun lazyLoad() {

    }

    /**
     * This runs on every resume, so the shown project is refreshed each time: the chosen one
     * (userInfo.displaypid) while the area list has it, else the first project in the list.
     */
    override fun onResume() {
        super.onResume()
        // 获取项目
        getProjects()
    }

    /**
     * Null until a project load or a dialog choice sets it; it gates the camera and project-info
     * clicks and is passed to the next screens as the "project" extra.
     */
    private var project : Project ?=null
    /**
     * Index in the shared ProjectData list of the displayed project, used as the dialog's checked
     * row.
     */
    var select_position = 0
    /**
     * Loads projects by user id and role. It uses the same selection rule as getProjects, but
     * matches only on displaypid and has no fallback to the first project.
     */
    fun getProjectsData(uid : Int) {
        val params = HashMap<String, Any>()
        params["uid"] = uid
        params["role"] = ProjectData.getInstance().userInfo.role.code
        RxRestClient.create()
            .url("project/getProjectsByUserId")
            .params(params)
            .build()
            .get()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer { it ->
                    val res = JSONObject(it)
                    when (res.getInt("code")) {
                        1000 -> {
                            val jsonArray = res.getJSONArray("result")
                                // The shared list is cleared before the loop, so it is rebuilt
                                // from this response alone.
                                ProjectData.getInstance().projects.clear()
                                for (i in 0..jsonArray.length() - 1) {
                                    val project = gson.fromJson(jsonArray[i].toString(), Project::class.java)
                                    // A match here also fills the district view and saves its code
                                    // under displayPid in shared preferences. If nothing matches,
                                    // neither the views nor the project field change.
                                    if (project.code == userInfo.displaypid) {
                                        requireView().findViewById<TextView>(R.id.project_name_tv).text = project.name
                                        Log.e("TAG", "请求成功:" + project.toString())
                                        requireView().findViewById<ProgressBar>(R.id.progressbar).progress = project.process.toInt()
                                        requireView().findViewById<TextView>(R.id.progressTv).text = DecimalFormat("#.#").format(project.process).toString() + "%"
                                        requireView().findViewById<TextView>(R.id.tv_district).text = project.org.name
                                        getOrderProject(project.code)
                                        this.project = project

                                        // commit writes the preference synchronously before the
                                        // loop continues.
                                        MySharedPreferences.init(activity).edit()
                                            .putLong("displayPid", project.code).commit()
                                    }
                                    if(project != null){
                                        ProjectData.getInstance().projects.add(project)
                                    }

                                }
                        }
                        else -> {
                            // Any code other than 1000 is treated as having no projects, and the
                            // name view says so.
                            Log.e("TAG", "请求失败:" + it)
                            requireView().findViewById<TextView>(R.id.project_name_tv).text =  "您还没有项目"
                        }
                    }
                },
                Consumer {
                    it.printStackTrace()
                }
            )
    }

    var projectList: ArrayList<Project> = ArrayList()
    var orderList: ArrayList<Project> = ArrayList()
    fun getProjects() {

        val params = HashMap<String, Any>()
        // An id of 0 is left out of the query, so an org with provinceId 5 and cityId 0 sends only
        // provinceId=5.
        var provinceId = ProjectData.getInstance().userInfo.org.provinceId
        var cityId = ProjectData.getInstance().userInfo.org.cityId
        var districtId = ProjectData.getInstance().userInfo.org.districtId
        var villageId = ProjectData.getInstance().userInfo.org.villageId

        if( provinceId != 0)
            params.put("provinceId", provinceId)
        if( cityId != 0)
            params.put("cityId", cityId)
        if( districtId != 0)
            params.put("districtId", districtId)
        if( villageId != 0)
            params.put("villageId", villageId)

        RxRestClient.create()
            .url("project/getProjectsByAreas")
            .params(params)
            .build()
            .get()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer { it ->
                    Log.e("TAG", "最新列表项目列表:" + it)
                    val res = JSONObject(it)
                    if (res.getInt("code") == 1000) {
                        val projects = res.getJSONArray("result")
                        // optLong gives 0 for a missing code. With displaypid 42 and codes [7,
                        // 42], shown is 1; with no match it falls back to 0.
                        val shown = (0 until projects.length()).firstOrNull {
                            projects.getJSONObject(it).optLong("code") == userInfo.displaypid
                        } ?: 0
                        // An empty result leaves the shared list, the project field and the views
                        // from the previous load in place.
                        if (projects.length() > 0) {
                            ProjectData.getInstance().projects.clear()
                            // Parsed projects go into tempList first and are added to the shared
                            // list in one step after the loop, so the shared list stays empty
                            // until every item has parsed.
                            var tempList = ArrayList<Project>()
                            for (i in 0..projects.length() - 1) {
                                val project = gson.fromJson(projects.getJSONObject(i).toString(), Project::class.java)
                                tempList.add(project)
                                // The chosen project, or else the first in the response, becomes
                                // the displayed project and sets the header, progress and rank.
                                if (i == shown) {
                                    requireView().findViewById<TextView>(R.id.project_name_tv).text = project.name
                                    Log.e("TAG", "请求成功:" + project.toString())
                                    requireView().findViewById<ProgressBar>(R.id.progressbar).progress = project.process.toInt()
                                    requireView().findViewById<TextView>(R.id.progressTv).text = DecimalFormat("#.#").format(project.process).toString() + "%"
                                    getOrderProject(project.code)
                                    this.project = project
                                    // Keeps the dialog's checked row matched to the project chosen
                                    // here.
                                    select_position = i
                                }
                            }
                            ProjectData.getInstance().projects.addAll(tempList)
                        }
                    }
                },
                Consumer {
                    it.printStackTrace()
                }
            )
    }

    private fun showChoiceDialog() {
        // items and projectIds are parallel arrays in the shared list's order, so the clicked
        // index which picks both the label and the code.
        val items = arrayOfNulls<String>(ProjectData.getInstance().projects.size)
        val projectIds = arrayOfNulls<Long>(ProjectData.getInstance().projects.size)

        Log.d("TAG", "showChoiceDialog: ProjectData.getInstance().projects.size=====" + ProjectData.getInstance().projects.size)

        // With no projects loaded, no dialog is shown.
        if (ProjectData.getInstance().projects != null && ProjectData.getInstance().projects.size > 0) {

            Log.d("TAG", "showChoiceDialog: ProjectData.getInstance().projects.size-1======" + (ProjectData.getInstance().projects.size-1))
            for (i in 0..ProjectData.getInstance().projects.size - 1) {
                Log.d("TAG", "showChoiceDialog: iiii=====" + i)
                Log.d("TAG", "showChoiceDialog: ProjectData.getInstance().projects.get(i)====" + ProjectData.getInstance().projects.get(i).toString())
                items[i] = ProjectData.getInstance().projects[i].name
                projectIds[i] = ProjectData.getInstance().projects[i].code
            }
            val builder: QMUIDialog.CheckableDialogBuilder = QMUIDialog.CheckableDialogBuilder(activity)
                    .setTitle("请选择项目")
                    .setCheckedIndex(select_position)
                    .addItems(items) { dialog, which ->
                        dialog.dismiss()
                        // Writing displaypid on userInfo makes the next getProjects, which runs on
                        // every resume, select this project again.
                        userInfo.displaypid = projectIds[which]!!
                        for (project in ProjectData.getInstance().projects) {
                            if (project.code == userInfo.displaypid) {
                                requireView().project_name_tv.text = project.name
                                Log.e("TAG", "请求成功:" + project.toString())
                                requireView().progressbar.progress = project.process.toInt()
                                requireView().progressTv.text = DecimalFormat("#.#").format(project.process).toString() + "%"

                                getOrderProject(project.code)

                                // Switching the project field also changes what the camera flow
                                // and project-info screen receive.
                                this.project = project
                                MySharedPreferences.init(activity).edit()
                                    .putLong("displayPid", project.code).commit()
                            }
                        }
                        // Storing which keeps the checked row in step with the displayed project
                        // when the dialog reopens.
                        select_position = which
                    }
            builder.create(R.style.QMUI_Dialog).show()
        }
    }

    /**
     * Called only when the displayed project's rank is not 1. It puts the first result's name into
     * companyTv, and an empty result array leaves that view unchanged.
     */
    fun getTop1Project(pid: Long) {

        val params = HashMap<String, Any>()
        params["pid"] = pid
        RxRestClient.create()
            .url("project/getTop1ProjectInCity")
            .params(params)
            .build()
            .get()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer { it ->
                    val res = JSONObject(it)

                    when (res.getInt("code")) {
                        1000 -> {
                            val jsonArray = res.getJSONArray("result")
                            if (jsonArray.length() > 0) {
                                val top1 = jsonArray.getJSONObject(0)
                                requireView().companyTv.text = top1.getString("name")
                            }
                        }
                    }
                },
                Consumer {
                    it.printStackTrace()
                }
            )
    }

    /**
     * The branch depends on the resultCode set by CameraActivity, not on the request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.e("TAG", "onActivityResult--> " + resultCode)
        when (resultCode) {
            101, 102 -> {
                // Intent(data) copies the returned intent with its extras, so whatever the camera
                // put there reaches UpdateDailyReportActivity along with the result code and the
                // displayed project.
                val intent = Intent(data)
                intent.setClass(activity, UpdateDailyReportActivity::class.java)
                intent.putExtra("code", resultCode)

                intent.putExtra("project", project)
                startActivity(intent)
            }
            // 103 only shows a toast asking the user to check the camera permission; any other
            // result code, including a cancel, does nothing.
            103 -> {
                Toast.makeText(activity, "请检查相机权限~", Toast.LENGTH_SHORT).show()
            }
        }
    }
    /**
     * requestEach emits one result per permission, so this consumer runs up to three times. Only
     * the CAMERA grant starts the camera with request code 100; storage and audio grants are only
     * logged.
     */
    private fun requestPermissions() {
        RxPermissions(activity!!)
            .requestEach(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA
            )
            .subscribe(
                Consumer {
                    // A denial of any of the three permissions shows its own toast, so denying
                    // several shows several toasts.
                    if (it.granted) {
                        Log.e("TAG", it.name + " is granted.")
                        if (it.name == Manifest.permission.CAMERA) {
                            startActivityForResult(
                                Intent(
                                    activity!!,
                                    CameraActivity::class.java
                                ), 100
                            )
                        }
                    } else if (it.shouldShowRequestPermissionRationale) {
                        // shouldShowRequestPermissionRationale is true when the user denied
                        // without choosing "don't ask again", so the request can still be asked
                        // again later.
                        ToastUtil.show(activity!!, "拒绝了该权限，没有选中『不再询问』")
                        Log.e("TAG", it.name + " is denied. More info should be provided.")
                    } else {
                        // Here the permission was denied with "don't ask again", so later requests
                        // are turned down without a prompt.
                        ToastUtil.show(activity!!, "拒绝了该权限，而且选中『不再询问』")
                        Log.e("TAG", it.name + " is denied.")
                    }
                }
            )
    }

    /**
     * EventBus calls this on the main thread whenever an AMapLocation is posted; its adCode
     * becomes the city for the weather query.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(location: AMapLocation) {
        Log.e("TAG", "定位事件")
        val code = location.adCode
        getWeather(code)
    }

    /**
     * Queries the AMap weather service with the city code, the key and extensions=base for live
     * conditions.
     */
    private fun getWeather(code: String) {
        val params = HashMap<String, Any>()
        params["city"] = code
        params["key"] = "YOUR_AMAP_KEY"
        params["extensions"] = "base"
        RxRestClient.create()
            .url("v3/weather/weatherInfo")
            .params(params)
            .build()
            .get()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer {
                    Log.e("TAG", "天气:" + it)
                    // The first live entry fills the temperature view with ℃ appended and the
                    // weather text, and the parsed object is stored in ProjectData.weather.
                    val weather = gson.fromJson<LiveWeather>(
                        it,
                        LiveWeather::class.java
                    )
                    requireView().tempTv.text = weather.lives[0].temperature + "℃"
                    requireView().weatherTv.text = weather.lives[0].weather
                    ProjectData.getInstance().weather = weather
                },
                Consumer {
                    it.printStackTrace()
                }
            )
    }
}
