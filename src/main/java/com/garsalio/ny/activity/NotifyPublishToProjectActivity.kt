/*
 * Lets the user compose a notification, attach a file and send it to the users held in
 * selected_userlist. initData reads the current user and builds two lists: projects in a vertical
 * RecyclerView and attached file paths in a horizontal one. It then fetches the projects and staff
 * under the user's org to fill the project list. A file picked through the system chooser comes
 * back under request code 1 and its path is appended to fileslist. The publish button checks the
 * input, joins the receiver ids and posts everything to "notify/publish" as a multipart upload,
 * where response code 1000 means success.
 */
package com.garsalio.ny.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.garsalio.ny.R
import com.garsalio.ny.adapter.AdapterPublicNotifyProject
import com.garsalio.ny.adapter.FileAdapter
import com.garsalio.ny.base.BaseActivity
import com.garsalio.ny.common.ProjectData
import com.garsalio.ny.entity.Org
import com.garsalio.ny.entity.Project
import com.garsalio.ny.entity.UnitBean
import com.garsalio.ny.entity.User
import com.garsalio.ny.entity.UserAreaTreeNode
import com.garsalio.ny.utils.ContentUriUtil
import com.garsalio.ny.utils.FileUtils
import com.garsalio.ny.utils.TreeNodeHelper
import com.sj.core.net.RestClient
import com.sj.core.net.Rx.RxRestClient
import com.sj.core.net.callback.IError
import com.sj.core.net.callback.IFailure
import com.sj.core.net.callback.IRequest
import com.sj.core.net.callback.ISuccess
import com.sj.core.utils.NetWorkUtil
import com.sj.core.utils.ToastUtil
import com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.LinkedList
import kotlinx.android.synthetic.main.activity_notify_publish2.*
import org.json.JSONObject
import kotlin.jvm.JvmField

class NotifyPublishToProjectActivity :BaseActivity()
{

	/**
	 * Backing list of mAdapter; a fetch that returns a non-empty result replaces its contents.
	 */
	var unitlist= arrayListOf<Project>()
	/**
	 * Local paths of attached files, shared by reference with mAdapterfile and passed to publish
	 * as the upload parts.
	 */
	var fileslist= arrayListOf<String>()
	lateinit var mAdapter: AdapterPublicNotifyProject
	lateinit var mAdapterfile: FileAdapter
	/**
	 * These four flags only mirror their checkboxes, via the listeners set in initClick.
	 */
	var select_staff=false
	var select_allstaff=false
	var select_jianli=false
	var select_alljianli=false
	lateinit var currentOrg: Org
	lateinit var user: User
	lateinit var emptyView: View
	/**
	 * Project code to that project's users, filled during the fetch; a repeated code keeps the
	 * last entry.
	 */
	@JvmField
	var org_usermap=HashMap<Long,List<User>>()
	var unitmap=HashMap<Int,MutableList<UnitBean>>()


	@JvmField
	var orgmaplist: HashMap<Int,List<UnitBean>>? = null
	var viewList = LinkedList<View>()

	override fun initView() {
		val title = findViewById<TextView>(R.id.title_tv_title)
		title.text = "发布通知"
		orgmaplist= hashMapOf()
		// Inflating with a null parent drops the XML root's layout params, so MATCH_PARENT is set
		// by hand below.
		emptyView = layoutInflater.inflate(R.layout.common_empty, null)
		emptyView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT)
		emptyView.findViewById<TextView>(R.id.tv_empty).text = "没有找到接收人"

	}

	/**
	 * Nicknames are joined only for the log; the label shows just the count, e.g. three selected
	 * users give "3人:".
	 */
	fun refresh_selectedunits(){
		val stringBuilder= StringBuilder()
		selected_userlist.forEach {
			stringBuilder.append(it.nickName+",")
		}
		Log.d("TAG", "refresh_selectedunits: stringBuilder.toString()==="+stringBuilder.toString())
		selectTv.text="${selected_userlist.size}人:"
	}

	/**
	 * recyclerView (projects) and recyclerview (files) are separate views; each adapter holds the
	 * same list instance, so mutating the list and calling notifyDataSetChanged refreshes it.
	 */
	private fun initRefresh() {
		recyclerView.layoutManager = LinearLayoutManager(this)
		recyclerView.addItemDecoration(DefaultItemDecoration(ContextCompat.getColor(this@NotifyPublishToProjectActivity, R.color.backgroundColor)))
		mAdapter= AdapterPublicNotifyProject(this,unitlist)
		recyclerView.adapter=mAdapter
		var layoutManager= LinearLayoutManager(this@NotifyPublishToProjectActivity)
		layoutManager.orientation= LinearLayoutManager.HORIZONTAL
		recyclerview.layoutManager=layoutManager
		mAdapterfile= FileAdapter(R.layout.item_file,fileslist)
		mAdapterfile.setActivity(this)
		recyclerview.adapter=mAdapterfile
	}

	override fun initClick() {
		select_staff_chbox.setOnCheckedChangeListener { buttonView, isChecked ->
			select_staff=isChecked
		}

		select_allstaff_chbox.setOnCheckedChangeListener { buttonView, isChecked ->
			select_allstaff=isChecked
		}

		select_jianli_chbox.setOnCheckedChangeListener { buttonView, isChecked ->
			select_jianli=isChecked
		}

		select_alljianli_chbox.setOnCheckedChangeListener { buttonView, isChecked ->
			select_alljianli=isChecked
		}

		title_iv_back.setOnClickListener {
			finish()
		}


		// Request code 1 is matched in onActivityResult; if no app handles the chooser, the
		// exception is only printed.
		addfilelayout.setOnClickListener {
			val intent = Intent(Intent.ACTION_GET_CONTENT)
			intent.type = "*/*"//无类型限制
			intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
			intent.addCategory(Intent.CATEGORY_DEFAULT)
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
			try {
				startActivityForResult(Intent.createChooser(intent, "请选择文件"), 1)
			} catch (ex: ActivityNotFoundException) {
				ex.printStackTrace()
			}
			Log.d("TAG", "initClick: ===========")
		}

		bt_publish.setOnClickListener {
			// Trimmed first, so content made only of whitespace counts as empty.
			var content=edt_content.text.toString().trim()

			if (content.isEmpty()){
				ToastUtil.show(this,"通知内容不能为空")
				return@setOnClickListener
			}

			if (selected_userlist.size==0){
				ToastUtil.show(this,"您还没有选择接收人")
				return@setOnClickListener
			}

			// Ids are comma-joined with no trailing comma, e.g. ids 5, 8, 13 become "5,8,13".
			val stringBuilder= StringBuilder()
			for ((index,value) in selected_userlist.withIndex()){
				stringBuilder.append(value.id)
				if (index < selected_userlist.size-1){
					stringBuilder.append(",")
				}
			}
				Log.e("TAG", "接受者:" + stringBuilder.toString())

			// user is lateinit and assigned in initData, which must have run before this click.
			publish(user.id,content,stringBuilder.toString(),fileslist)
		}
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// Other request codes and cancelled picks are ignored.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			val files = ArrayList<String>()
			if (data == null) {
				return
			} else if (data.clipData != null) {
				//选择多个文件
				val clipData = data.clipData
				// Multi-item results arrive in clipData; each uri is resolved separately and items
				// with no path are skipped.
				val selectedItemCount = clipData.itemCount
				for (i in 0 until selectedItemCount) {
					val item = data.clipData.getItemAt(i)
					val uri = item.uri
					val path = ContentUriUtil.getPath(this, uri)
					if (path != null) {
						files.add(path)
					}
				}
			} else if (data.data != null) {
				//只有一个
				try {
					// A single uri is tried with ContentUriUtil first, then with FileUtils; any
					// exception is swallowed, leaving files empty.
					var path = ContentUriUtil.getPath(this, data.data)
					if (path != null) {
						files.add(path)
					}
					else
					{
						path = FileUtils.getFilePathFromURI(this, data.data)
						if (path != null)
							files.add(path)
					}
				} catch (e: Exception) {

				}
			}
			// Only the first resolved path is kept, e.g. three picked items add just files[0];
			// repeated picks accumulate.
			if (files.size > 0) {
				fileslist.add(files[0])
				mAdapterfile.notifyDataSetChanged()
			}

		}
	}



	/**
	 * Sends uid, content and receivers as params with an empty header map; the dialog is shown
	 * here and again on request start, and closed in onRequestEnd and onSuccess.
	 */
	private fun publish(uid:Int, content: String, receivers: String, files: ArrayList<String>){
		showDialog("正在发布通知...")
		val header=HashMap<String,Any>()
		val param=HashMap<String,Any>()
		param["uid"] = uid
		param["content"] = content
		param["receivers"] = receivers

		RestClient.create()
				.params(param)
				.headers(header)
				.files(files)
				.url("notify/publish")
				.request(object : IRequest {
					override fun onRequestStart() {
						showDialog("正在发送通知...")
					}

					override fun onRequestEnd() {
						dismissDialogNow()
					}

				})
				.success(object :ISuccess{
					override fun onSuccess(response: String?) {
						dismissDialogNow()
						// A body that is not JSON makes JSONObject throw inside this callback.
						val repobj=JSONObject(response)
						// Code 1000 toasts success and closes the screen; any other code logs the
						// raw body and shows a generic failure toast.
						if (repobj.getInt("code")==1000){
							ToastUtil.show(this@NotifyPublishToProjectActivity,"通知发布成功")
							finish()
						}else{
							Log.e("TAG", "失败:" + response)
							ToastUtil.show(this@NotifyPublishToProjectActivity,"通知发布失败")
						}
					}

				})
				.error(object :IError{
					override fun onError(code: Int, msg: String?) {
						// Code and message are concatenated directly, e.g. 500 and "x" give
						// "请求错误code:500x".
						ToastUtil.show(mContext,"请求错误code:"+code+msg)
					}

				}).failure(object :IFailure{
					override fun onFailure() {
						// Failure is reported as a network error when connected and as no
						// connection otherwise.
						if (NetWorkUtil.isNetworkConnected(mContext)) {
							ToastUtil.show(mContext,resources.getString(R.string.net_error))
						} else {
							ToastUtil.show(mContext,resources.getString(R.string.net_no_worker))
						}
					}

				}).build().uploads()
	}

	/**
	 * initRefresh runs before the fetch so mAdapter exists when the asynchronous result calls
	 * notifyDataSetChanged.
	 */
	override fun initData() {
		user = ProjectData.getInstance().userInfo
		currentOrgLevel = this.user.org.level
		currentOrgid = this.user.org.id
		initRefresh()
		getCurrentProjectAndStaff(user.org.id)
		findViewById<TextView>(R.id.orgname).text = user.org.fullname
	}

	/**
	 * Placeholder defaults; initData overwrites both from the user's org.
	 */
	var currentOrgLevel = 0
	var currentOrgid=99
	fun setbacklevel(){
		findViewById<TextView>(R.id.backlevel).visibility = View.VISIBLE
	}
	fun setbacklevelgone(){
		findViewById<TextView>(R.id.backlevel).visibility = View.GONE
	}

	/**
	 * The returned Disposable is not kept, so the subscription is not tied to this screen's
	 * lifecycle.
	 */
	@SuppressLint("CheckResult")
	private fun getCurrentProjectAndStaff(orgid:Int)
	{
		val param = HashMap<String, Any>()
		param["orgid"] = orgid
		RxRestClient.create()
				.url("project/getallSubProjectAndStaffByOrgId")
				.params(param)
				.build().get()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(Consumer {
					Log.e("getCurrentOrgUnitDatas", "Result:" + it)
					 val json = JSON.parseObject(it.toString())
					// A non-1000 code is only logged and the project list stays as it was.
					if (json.getIntValue("code") != 1000) {
						Log.e("getCurrentOrgUnitDatas", "失败:" + it)
					} else {
						 val repobj = json.getJSONArray("result")
						// An empty result also leaves the previous list in place; only a non-empty
						// one clears and replaces it.
						if (repobj.size>0){
							unitlist.clear()
							val resultlist=arrayListOf<Project>()
							for (i in 0 until  repobj.size){
								val projectobj=repobj.getJSONObject(i)
								// Each element is turned back into a string and parsed into a
								// Project, whose users are cached by code.
								var projectModel=gson.fromJson(projectobj.toString(),Project::class.java)
								org_usermap[projectModel.code] = projectModel.users
								resultlist.add(projectModel)
							}

							unitlist.addAll(resultlist)
							mAdapter.notifyDataSetChanged()
						}
					}


				}, Consumer {
					it.printStackTrace()
					ToastUtil.show(this, resources.getString(R.string.net_error))
				})
	}



	lateinit var pastOrg: Org
	lateinit var treeNode: UserAreaTreeNode
	lateinit var selectNode: UserAreaTreeNode
	/**
	 * Read only by updateCountTv as the denominator of the label.
	 */
	var total = 0
	var userAreaList = arrayListOf<UserAreaTreeNode>()

	@JvmField
	var keymap= hashMapOf<Int, Int>()
	var orgmap= hashMapOf<Int, Org>()

	@JvmField
	var selected_unitmap= hashMapOf<Int,UnitBean>()

	@JvmField
	var selected_userlist= arrayListOf<User>()

	/**
	 * Counts the selected nodes under treeNode, which must be assigned first, e.g. 2 of 10 gives
	 * "已选择2人 / 共计10人"; it writes the same selectTv as refresh_selectedunits, so the later call
	 * wins.
	 */
	fun updateCountTv()
	{
		val stringBuilder = StringBuilder()
		stringBuilder.append("已选择").append(TreeNodeHelper.getSelectedNodes(treeNode).size)
				.append("人").append(" / ").append("共计").append(total).append("人")
		findViewById<TextView>(R.id.selectTv).text = stringBuilder.toString()
	}



	/**
	 * This layout is also the source of the synthetic view references imported above.
	 */
	override fun initLayout(): Int {
		return R.layout.activity_notify_publish2
	}
}
