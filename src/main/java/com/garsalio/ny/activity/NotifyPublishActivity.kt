/*
 * Screen for composing a notification and choosing its receivers by walking down and back up an
 * organisation tree. initData loads the signed-in user's org, and getCurrentUnitDatas fetches that
 * org's sub-orgs, staff and jianli entries into unitlist, which backs the list adapter. Each
 * fetched level is cached in orgmaplist by org id, and its Org in orgmap. The back-level button
 * uses keymap, which maps a child org id to its parent id, to restore a cached level without a
 * network call. Publishing sends the typed text and the comma-joined unitIds of selected_unitlist
 * to the server.
 */
package com.garsalio.ny.activity

import android.annotation.SuppressLint
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatCheckBox
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.garsalio.ny.R
import com.garsalio.ny.adapter.AdapterUnit
import com.garsalio.ny.base.BaseActivity
import com.garsalio.ny.common.ProjectData
import com.garsalio.ny.entity.Org
import com.garsalio.ny.entity.UnitBean
import com.garsalio.ny.entity.User
import com.garsalio.ny.entity.UserAreaTreeNode
import com.garsalio.ny.interf.MeClick
import com.garsalio.ny.utils.TreeNodeHelper
import com.sj.core.net.Rx.RxRestClient
import com.sj.core.utils.ToastUtil
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView
import com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.LinkedList
import org.json.JSONObject

/**
 * Implements MeClick only to satisfy the interface; all selection bookkeeping goes through
 * addunit/removeunit and the public selection fields.
 */
class NotifyPublishActivity : BaseActivity(), MeClick {

    /**
     * Reassigned on back navigation, so code holding an older adapter reference will not see the
     * list that is on screen.
     */
    lateinit var mAdapter: AdapterUnit
    var userAreaList: ArrayList<UserAreaTreeNode> = arrayListOf()
    lateinit var emptyView: View
    lateinit var selectNode: UserAreaTreeNode
    lateinit var treeNode: UserAreaTreeNode
    var unitlist = arrayListOf<UnitBean>()
    var unitmap = HashMap<Int, List<UnitBean>>()
    var viewList = LinkedList<View>()
    var select_staff = false
    var select_allstaff: Boolean = false
    var select_jianli: Boolean = false
    var select_alljianli: Boolean = false
    /**
     * Placeholder until initData overwrites it with the user's org id; afterwards it always
     * follows the id returned by the server, not the requested one.
     */
    var currentOrgid: Int = 99
    lateinit var currentOrg: Org
    @JvmField
    val keymap = HashMap<Int, Int>()//记录上一级的id,用户返回
    var orgmap = HashMap<Int,Org>()
    var currentOrgLevel = 0//有可能是从上级返回过来，level也可能在变化
    @JvmField
    val selected_unitmap=HashMap<Int,UnitBean>()
    @JvmField
    val selected_unitlist= arrayListOf<UnitBean>()
    lateinit var pastOrg: Org
    private lateinit var user: User
    fun getUser_2(): User {
        return user
    }

    fun setUser(user: User) {
        this.user = user
    }


    override fun Click(postion: Int) {
        TODO("Not yet implemented")
    }


    /**
     * Sets the title and the empty-state view, creates the per-level cache, and wires the
     * back-level button.
     */
    override fun initView() {
        val tvtitle: TextView = findViewById(R.id.title_tv_title)
        tvtitle.text = "发布通知"
        // The !! uses in the back handler and in the network callback rely on this map having been
        // created here.
        orgmaplist = HashMap<Int, List<UnitBean>>()
        val emptyView = layoutInflater.inflate(R.layout.common_empty, null)
        this.emptyView = emptyView
        emptyView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val tv_empty: TextView = emptyView.findViewById(R.id.tv_empty)
        tv_empty.text = "没有找到接收人"

        findViewById<TextView>(R.id.backlevel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                Log.e("TAG", "currentOrgid: ====" + currentOrgid)
                // A null parent means the current level is a root or was never recorded, and the
                // click does nothing.
                val resumorgid = keymap[currentOrgid]
                Log.e("TAG", "需要恢复的 resumorgid: ====" + resumorgid)
                if (resumorgid != null) {
                    // The cached list is a separate snapshot, so the unitlist.clear() below cannot
                    // empty it.
                    val unitlistnext = orgmaplist!![resumorgid]
                    val unitlistnext_tem = arrayListOf<UnitBean>()
                    if (unitlistnext != null) {
                        for (item in unitlistnext) {
                            Log.e("TAG", "item.unitName: ====" + item.unitName)
                            unitlistnext_tem.add(item)
                        }
                    }
                    unitlist.clear()
                    unitlist.addAll(unitlistnext_tem)
                    // A fresh adapter is attached instead of calling notifyDataSetChanged on the
                    // old one.
                    mAdapter = AdapterUnit(this@NotifyPublishActivity, unitlist)
                    findViewById<SwipeMenuRecyclerView>(R.id.smrw).adapter = mAdapter

                    currentOrgid = resumorgid
                    // Throws if the parent org was never fetched, because orgmap is filled only by
                    // getCurrentUnitDatas.
                    findViewById<TextView>(R.id.orgname).text = orgmap[resumorgid]!!.name
                    // Level 1 is treated as the top, so the back button is hidden there.
                    if (orgmap[resumorgid]!!.level == 1) {

                        setbacklevelgone()
                    }
                }

            }
        })


    }


    /**
     * Shows the selected unit names with a trailing comma after each, e.g. "A,B,".
     */
    fun refresh_selectedunits(){
        var sb = StringBuilder()
        for (item in selected_unitlist){
            sb.append(item.unitName+",")
        }
        findViewById<TextView>(R.id.selectTv).text =sb.toString()
    }


    /**
     * Each checkbox only mirrors its state into a Boolean field, and nothing in publish sends
     * those flags.
     */
    override fun initClick() {
        findViewById<AppCompatCheckBox>(R.id.select_staff_chbox).setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                select_staff = isChecked
            }
        })

        findViewById<AppCompatCheckBox>(R.id.select_allstaff_chbox).setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                select_allstaff = isChecked
            }
        })

        findViewById<AppCompatCheckBox>(R.id.select_jianli_chbox).setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                select_jianli = isChecked
            }
        })

        findViewById<AppCompatCheckBox>(R.id.select_alljianli_chbox).setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                select_alljianli = isChecked
            }
        })

        findViewById<ImageView>(R.id.title_iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@NotifyPublishActivity.finish()
            }
        })

        findViewById<Button>(R.id.bt_publish).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Trimmed before the empty check, so whitespace-only content is rejected.
                val edt_content = findViewById<EditText>(R.id.edt_content).text.toString().trim()
                if (edt_content.trim().isEmpty()) {
                    ToastUtil.show(this@NotifyPublishActivity, "通知内容不能为空")
                    return
                }
                if (selected_unitlist.size == 0) {
                    ToastUtil.show(this@NotifyPublishActivity, "您还没有选择接收人")
                    return
                }
                val receiversb = StringBuilder()
                // The separator is added only before the last item, so ids 5, 8 and 12 give
                // "5,8,12" with no trailing comma.
                for (index in selected_unitlist.indices) {
                    val unit = selected_unitlist[index]
                    receiversb.append(unit.unitId)
                    if (index < selected_unitlist.size - 1) {
                        receiversb.append(",")
                    }
                }
                val receivers = receiversb.toString()
                Log.e("TAG", "接受者:" + receivers)
                publish(getUser_2().id, edt_content, receivers)
            }

        })
    }

    /**
     * Shows a progress dialog and sends uid, content and receivers as GET parameters to
     * notify/publish, running on the io scheduler and delivering on the main thread.
     */
    private fun publish(uid: Int, content: String, receivers: String) {

        showDialog("正在发布通知...")
        val map = HashMap<String, Any>()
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
            .subscribe(Consumer {
                dismissDialogNow()
                val result = it
                val jsonObject = JSONObject(result)
                // 1000 is the success code here and in getCurrentUnitDatas; on success the screen
                // closes, otherwise it stays open so the user can retry.
                if (jsonObject.getInt("code") == 1000) {
                    ToastUtil.show(this, "通知发布成功")
                    finish()
                } else {
                    Log.e("TAG", "失败:" + result)
                    ToastUtil.show(this, "通知发布失败")
                }
            }, Consumer {
                it.printStackTrace()
                ToastUtil.show(this, "发布失败")
                // The dialog is dismissed on both the success and the error path, so it cannot
                // stay open after a network failure.
                dismissDialogNow()
            })
    }

    /**
     * The user's org is the starting level; its id and level are set before the fetch so that the
     * back logic has values before any response arrives.
     */
    override fun initData() {
        user = ProjectData.getInstance().userInfo
        currentOrgLevel = user.org.level
        currentOrgid = user.org.id
        initRefresh()
        getCurrentUnitDatas(user.org.id)
        findViewById<TextView>(R.id.orgname).setText(user.org.name)
    }

    fun setbacklevel() {
        findViewById<TextView>(R.id.backlevel).visibility = View.VISIBLE
    }

    fun setbacklevelgone() {
        findViewById<TextView>(R.id.backlevel).visibility = View.GONE
    }


    /**
     * Loads one org level and replaces unitlist with it, in this order: sub-orgs, then current
     * staff, then jianli entries. Each is parsed with gson into UnitBean.
     */
    @SuppressLint("CheckResult")
    private fun getCurrentUnitDatas(id: Int) {
        val map = HashMap<String, Any>()
        map["orgid"] = id
        RxRestClient.create()
            .url("user/getCurrentOrgUnitDatas")
            .params(map)
            .build()
            .get()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                val jsonObject = JSONObject(it)
                Log.e("getCurrentOrgUnitDatas", "Result:" + it)
                val code = jsonObject.getInt("code")
                if (code == 1000) {
                    // Cleared only on a 1000 response, so a failed or erroring request leaves the
                    // previous level on screen.
                    unitlist.clear()
                    val result = jsonObject.getJSONObject("result")
                    val orgObject = result.getJSONObject("Org")
                    findViewById<TextView>(R.id.orgname).text = orgObject.getString("name")
                    // These values come from the response, which is how currentOrgLevel can change
                    // when moving between levels.
                    currentOrgLevel = orgObject.getInt("level")
                    currentOrgid = orgObject.getInt("id")
                    currentOrg = gson.fromJson(orgObject.toString(), Org::class.java)
                    // A clone is stored so later changes to currentOrg do not alter the cached
                    // entry used by the back button.
                    orgmap[currentOrgid] = currentOrg.clone()
                    val orgsArray = result.getJSONArray("SubOrgs")

                    for (i in 0 until orgsArray.length()) {
                        val orgJson = orgsArray.getJSONObject(i)
                        val subOrg = gson.fromJson(orgJson.toString(), UnitBean::class.java)
                        unitlist.add(subOrg)
                    }
                    val staffsArray = result.getJSONArray("CurrentOrgStaffs")
                    for (i in 0 until staffsArray.length()) {
                        val staffJson = staffsArray.getJSONObject(i)
                        val staff = gson.fromJson(staffJson.toString(), UnitBean::class.java)
                        unitlist.add(staff)
                    }
                    val jianlisArray = result.getJSONArray("CurrentOrgjianlis")
                    for (i in 0 until jianlisArray.length()) {
                        val jianliJson = jianlisArray.getJSONObject(i)
                        val jianli = gson.fromJson(jianliJson.toString(), UnitBean::class.java)
                        unitlist.add(jianli)
                    }
                    // Cached as a clone because unitlist is cleared and refilled on the next
                    // fetch; the back handler reads this snapshot.
                    orgmaplist!!.put(currentOrgid, unitlist.clone() as List<UnitBean>)
                    Log.e("TAG", "网络获取的  rog_id =====" + currentOrgid)
                    // Notifies the adapter currently attached, which still wraps unitlist unless
                    // back navigation replaced it.
                    mAdapter.notifyDataSetChanged()

                } else {
                    Log.e("getCurrentOrgUnitDatas", "失败:" + it)
                }

            }, Consumer {
                it.printStackTrace()

            })
    }


    /**
     * Nullable until initView creates it.
     */
    @JvmField
    var orgmaplist: HashMap<Int, List<UnitBean>>? = null//记录处理过的每一层数据


    var total: Int = 0

    /**
     * Binds the adapter to the same unitlist instance that getCurrentUnitDatas fills in place.
     */
    private fun initRefresh() {
        val smrw = findViewById<SwipeMenuRecyclerView>(R.id.smrw)
        smrw.layoutManager = LinearLayoutManager(this)
        smrw.addItemDecoration(DefaultItemDecoration(ContextCompat.getColor(this, R.color.backgroundColor)))
        mAdapter = AdapterUnit(this@NotifyPublishActivity, unitlist)
        smrw.adapter = mAdapter
    }

    fun updateCountTv() {
        val editStr = StringBuilder()
            .append("已选择")
            .append(
                TreeNodeHelper.getSelectedNodes(treeNode).size
            )
            .append("人")
            .append(" / ")
            .append("共计")
            .append(
                total
            )
            .append("人")
        findViewById<TextView>(R.id.selectTv).text = editStr.toString()
    }

    override fun initLayout(): Int = R.layout.activity_notify_publish2


    /**
     * Going down a level is a fresh fetch; the result also replaces the cache entry for that org
     * id.
     */
    fun getnextLevel(orgid: Int) {
        getCurrentUnitDatas(orgid)
    }


    /**
     * Fills only selected_unitmap; selected_unitlist, which publish reads, is not changed here.
     */
    fun addunit(unit: UnitBean) {
        selected_unitmap.put(unit.unitId, unit)
    }

    /**
     * Removing an id that is absent does nothing.
     */
    fun removeunit(unit: UnitBean) {
        selected_unitmap.remove(unit.unitId)
    }
}
