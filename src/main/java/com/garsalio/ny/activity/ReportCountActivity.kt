/*
 * Shows daily, weekly and monthly report statistics as three swipeable tabs. initView fills the
 * title array and the fragment list in matching order, then setupWithViewPager passes both to a
 * pager adapter and links the tab strip to the pager, so each tab's label comes from the adapter.
 */
package com.garsalio.ny.activity

import android.support.v4.app.Fragment
import com.garsalio.ny.R
import com.garsalio.ny.adapter.MyFragmentPagerAdapter
import com.garsalio.ny.base.BaseActivity
import com.garsalio.ny.fragment.ReportDayCountFragment
import com.garsalio.ny.fragment.ReportMonthCountFragment
import com.garsalio.ny.fragment.ReportWeekCountFragment
import kotlinx.android.synthetic.main.activity_report_count.*

class ReportCountActivity : BaseActivity() {
    val mFragments: ArrayList<Fragment> = ArrayList()
    lateinit var mTitles: Array<String>
    lateinit var mAdapter: MyFragmentPagerAdapter
    override fun initClick() {
        backIv.setOnClickListener { finish()}
    }

    override fun initData() {

    }

    override fun initLayout(): Int = R.layout.activity_report_count

    override fun initView() {
        // Titles pair with fragments by index, so these three must stay in the same order as the
        // adds below.
        mTitles = arrayOf("日统计","周统计","月统计")
        mFragments.add(ReportDayCountFragment())
        mFragments.add(ReportWeekCountFragment())
        mFragments.add(ReportMonthCountFragment())
        // Runs last because the adapter is handed both filled collections.
        setupWithViewPager()
    }

    private fun setupWithViewPager() {
        mAdapter = MyFragmentPagerAdapter(supportFragmentManager)
        mAdapter.addTitlesAndFragments(mTitles,mFragments)
        mViewPager.adapter = mAdapter
        mTabLayout.setupWithViewPager(mViewPager)
    }

}
