/*
 * Shows a list of sign-in entries in a swipe-menu RecyclerView inside a pull-to-refresh layout,
 * using BaseFragment's lifecycle hooks. initLayout supplies the layout, and initView sets up the
 * list with a layout manager, a divider, item taps and paging callbacks. The adapter and the tap
 * handler share datas, so tapping position pos opens the detail screen for datas[pos]. page is the
 * paging counter.
 */
package com.garsalio.ny.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.garsalio.ny.R
import com.garsalio.ny.activity.SignInDetailActivity
import com.garsalio.ny.adapter.SignListAdapter
import com.garsalio.ny.base.BaseFragment
import com.garsalio.ny.bean.SignListInfo
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView
import com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration
import kotlinx.android.synthetic.main.fragment_sign_count.*

/**
 * A simple [Fragment] subclass.
 * Use the [SignCountFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class SignCountFragment : BaseFragment() {
    private var mParam1: String? = null
    private var mParam2: String? = null

    // The adapter receives this same list instance, so list positions index straight into it.
    var datas:ArrayList<SignListInfo.DataListBean> = ArrayList()
    // onRefresh resets this to 1 and onLoadMore adds one, so two load-more calls after a refresh
    // give 3.
    var page=1
    override fun initLayout(): Int {
        return R.layout.fragment_sign_count
    }

    override fun initView() {
        main_srl.setOnRefreshListener(object :
                SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                page = 1
            }
        })
        smrw!!.setLayoutManager(LinearLayoutManager(activity))
        smrw.addItemDecoration(DefaultItemDecoration(ContextCompat.getColor(activity!!, R.color.backgroundColor)))
        smrw.setSwipeItemClickListener(object : SwipeItemClickListener {
            override fun onItemClick(itemView: View?, pos: Int) {

                // Passes the tapped entry's id under the key "id" with request code 1, so the
                // result returns through onActivityResult.
                startActivityForResult(
                    Intent(activity, SignInDetailActivity::class.java).putExtra(
                        "id", datas.get(pos).id),1
                )

            }
        })
        // Turns on the library's default load-more footer before the listener is attached.
        smrw.useDefaultLoadMore()
        smrw.setLoadMoreListener(object : SwipeMenuRecyclerView.LoadMoreListener {
            override fun onLoadMore() {
                page++
            }
        })
        var adapter = SignListAdapter(activity, datas)
        smrw.adapter=adapter

    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun initData() {

    }

    override fun lazyLoad() {

    }

    override fun initClick() {

    }

    companion object {
        private val ARG_PARAM1 = "param1"
        private val ARG_PARAM2 = "param2"

        /**
         * Stores both strings in the arguments Bundle under ARG_PARAM1 and ARG_PARAM2, where they
         * are kept if the framework re-creates the fragment.
         */
        fun newInstance(param1: String,param2: String): SignCountFragment {
            var fragment = SignCountFragment()
            var args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            fragment.arguments = args
            return fragment
        }
    }
}
