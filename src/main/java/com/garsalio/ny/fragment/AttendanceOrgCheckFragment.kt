/*
 * Shows attendance statistics in two swipeable tabs, one for the day and one for the month, each a
 * child fragment. initView loads the logged-in user, fills the titles and fragments in matching
 * order, and binds them to the pager and tab strip. The title button opens the publish screen with
 * that user, so initView must have run first.
 */
package com.garsalio.ny.fragment

import android.content.Intent
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.TextView

import com.garsalio.ny.R
import com.garsalio.ny.activity.NotifyPublishActivity
import com.garsalio.ny.adapter.MyFragmentPagerAdapter
import com.garsalio.ny.base.BaseFragment
import com.garsalio.ny.entity.User
import com.garsalio.ny.utils.SharedPreferencesUtils

class AttendanceOrgCheckFragment : BaseFragment() {

    lateinit var mTitles: Array<String>
    /**
     * Matched to mTitles by index: position 0 is the day page and position 1 is the month page.
     */
    val mFragments = ArrayList<Fragment>()
    lateinit var mAdapter: MyFragmentPagerAdapter
    lateinit var user:User

    override fun initLayout(): Int {
        return R.layout.fragment_notify
    }

    override fun initView() {
        user = SharedPreferencesUtils.loadLogin(context)
        mTitles = arrayOf("日统计", "月统计")
        mFragments.add(AttendanceDayOrgCheckFragment())
        mFragments.add(AttendanceMonthOrgCheckFragment())
        setupWithViewPager()
    }

    override fun initData() {

    }

    override fun initClick() {
        view!!.findViewById<TextView>(R.id.title_tv_right).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                startActivity(Intent(context,NotifyPublishActivity::class.java).putExtra("user",user))
            }
        })
    }

    override fun lazyLoad() {
    }

    private fun setupWithViewPager() {
        // The pages live inside this fragment, so this fragment's child fragment manager handles
        // them.
        mAdapter = MyFragmentPagerAdapter(childFragmentManager)
        mAdapter.addTitlesAndFragments(mTitles, mFragments)
        view!!.findViewById<ViewPager>(R.id.mViewPager).adapter = mAdapter
        view!!.findViewById<TabLayout>(R.id.mTabLayout).setupWithViewPager(view!!.findViewById<ViewPager>(R.id.mViewPager))
    }

}
