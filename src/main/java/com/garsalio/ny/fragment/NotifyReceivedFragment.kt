/*
 * Fetches the logged-in user's notice list every time the screen resumes and binds it to the
 * RecyclerView. onResume builds the request from url, parses the answer and hands the result array
 * to adapter(), so a subclass that overrides those two members reuses the whole flow. The empty
 * hooks and lazyLoad do no work here.
 */
package com.garsalio.ny.fragment

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.garsalio.ny.R
import com.garsalio.ny.adapter.NotifyReceivedAdapter
import com.garsalio.ny.base.BaseFragment
import com.garsalio.ny.common.ProjectData
import com.garsalio.ny.entity.NotifyReceiver
import com.sj.core.net.Rx.RxRestClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_notify_list.*
import org.json.JSONObject

/**
 * "我收到的": the notices the logged-in user received, reloaded in onResume so a new one shows.
 * NotifyPublishFragment lists the published ones the same way, with its own url and adapter.
 */
open class NotifyReceivedFragment : BaseFragment() {
    /**
     * Has no scheme, so RestCreator resolves it against the base URL.
     */
    protected open val url = "notify/getReceiveList"

    /** The adapter for the JSON array of the answer's "result". */
    protected open fun adapter(result: String): BaseQuickAdapter<*, *> =
        NotifyReceivedAdapter(activity, gson.fromJson(result, Array<NotifyReceiver>::class.java).asList())

    override fun initLayout(): Int = R.layout.fragment_notify_list

    override fun initView() {
        recyclerView.layoutManager = LinearLayoutManager(activity)
    }

    override fun initData() {
    }

    override fun initClick() {
    }

    override fun lazyLoad() {
    }

    override fun onResume() {
        super.onResume()
        // ProjectData's userInfo must be set before the screen resumes. Every resume sends a new
        // request, and each success replaces the adapter rather than adding to it.
        RxRestClient.create()
            .url(url)
            .params(hashMapOf("uid" to ProjectData.getInstance().userInfo.id))
            .build()
            .get()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                val json = JSONObject(it)
                // Any other code keeps the list shown before.
                if (json.getInt("code") == 1000) {
                    // The array goes back to text so adapter() can map it with Gson.
                    val adapter = adapter(json.getJSONArray("result").toString())
                    recyclerView.adapter = adapter
                    emptyTv.visibility = if (adapter.data.isEmpty()) View.VISIBLE else View.GONE
                }
            }, {
                // Request errors, non-2xx answers and exceptions thrown in the success lambda end
                // here and are only printed.
                it.printStackTrace()
            })
    }
}
