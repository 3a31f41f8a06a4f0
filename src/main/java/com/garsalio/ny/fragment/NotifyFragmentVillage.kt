/*
 * Builds a tabbed notification screen whose tabs depend on the logged-in user's role. A supervisor
 * gets only a received page with the tab strip hidden. Other roles get received and published
 * pages plus a title-bar action that opens the publish screen. The user is read from shared
 * preferences in initView and reused by the click handler, and setupWithViewPager needs mTitles
 * and mFragments filled first.
 */
package com.garsalio.ny.fragment

import android.content.Intent
import android.support.v4.app.Fragment
import android.util.Log
import android.view.View

import com.garsalio.ny.R
import com.garsalio.ny.activity.NotifyPublishActivity
import com.garsalio.ny.adapter.MyFragmentPagerAdapter
import com.garsalio.ny.base.BaseFragment
import com.garsalio.ny.entity.Role
import com.garsalio.ny.entity.User
import com.garsalio.ny.utils.SharedPreferencesUtils

import kotlinx.android.synthetic.main.fragment_notifyvillage.*

class NotifyFragmentVillage:BaseFragment() {
    lateinit var user:User
    // Pages are paired with mTitles by index, so both must have the same length.
    val mFragments = ArrayList<Fragment>()
    lateinit var mAdapter: MyFragmentPagerAdapter
    lateinit var mTitles: Array<String>

    override fun initView(){
        user=SharedPreferencesUtils.loadLogin(context)
        Log.d("TAG", "initView: user.role.code=========="+user.role.code)
        if(user.role.code==Role.CODE.SUPERVISOR.value){
            mTitles= arrayOf("我收到的")
            mTabLayout.visibility=View.GONE
            mFragments.add(NotifyReceivedFragment())

        }else{
            Log.d("TAG", "initView: user.role.code**********"+user.role.code)
            title_tv_right.text="发布通知"
            title_tv_right.visibility=View.VISIBLE
            mTitles= arrayOf("我收到的","我发出的")
            mFragments.add(NotifyReceivedFragment())
            mFragments.add(NotifyPublishFragment())
        }
        setupWithViewPager()

    }

    private fun setupWithViewPager() {
        // childFragmentManager ties the tab pages to this fragment's own lifecycle.
        mAdapter= MyFragmentPagerAdapter(childFragmentManager)
        mAdapter.addTitlesAndFragments(mTitles,mFragments)
        mViewPager.adapter=mAdapter
        //关联viewpager和tablayout
        mTabLayout.setupWithViewPager(mViewPager)
    }
    override fun initClick() {
        // Sends the user loaded in initView, so that load must already have happened.
        title_tv_right.setOnClickListener {
            startActivity(Intent(context,NotifyPublishActivity::class.java)
                    .putExtra("user",user))
        }
    }

    override fun initData() {
    }

    override fun lazyLoad() {
    }

    override fun initLayout(): Int {
        return R.layout.fragment_notifyvillage
    }


}
