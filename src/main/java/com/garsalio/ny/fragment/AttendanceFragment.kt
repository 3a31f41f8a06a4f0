/*
 * Hosts two tabs, a daily and a monthly attendance fragment, in a ViewPager linked to a TabLayout.
 * Tapping the view on the right of the title opens NotifyPublishActivity and passes the logged-in
 * user. The user is loaded from shared preferences in initView, and the click listener depends on
 * that.
 */
package com.garsalio.ny.fragment

import android.content.Intent
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.widget.TextView

import com.garsalio.ny.R
import com.garsalio.ny.activity.NotifyPublishActivity
import com.garsalio.ny.adapter.MyFragmentPagerAdapter
import com.garsalio.ny.base.BaseFragment
import com.garsalio.ny.entity.User
import com.garsalio.ny.utils.SharedPreferencesUtils

class AttendanceFragment : BaseFragment() {

    lateinit var mAdapter: MyFragmentPagerAdapter


    lateinit var user: User

    lateinit var mTitles: Array<String>
    /**
     * Filled in the same order as mTitles. Index 0 pairs the day fragment with the first title,
     * and index 1 pairs the month fragment with the second.
     */
    val mFragments = ArrayList<Fragment>()

    override fun initLayout(): Int {
        return R.layout.fragment_notify;
    }


    override fun initClick() {

        view!!.findViewById<TextView>(R.id.title_tv_right)
            .setOnClickListener {
                startActivity(
                    Intent(
                        context,
                        NotifyPublishActivity::class.java
                    )
                        .putExtra("user", user)
                )
            }

    }

    override fun initData() {
    }

    override fun initView() {
        user = SharedPreferencesUtils.loadLogin(context)
        mTitles = arrayOf("日统计", "月统计")
        val fgt_day = AttendanceDayFragmentNMG()
        mFragments.add(fgt_day)
        val fgt_month = AttendanceMonthFragmentNMG()
        mFragments.add(fgt_month)
        setupWithViewPager()
    }



    private fun setupWithViewPager() {
        // Uses the child fragment manager because the pages are fragments nested inside this one.
        mAdapter = MyFragmentPagerAdapter(childFragmentManager)
        mAdapter.addTitlesAndFragments(mTitles, mFragments)
        view!!.findViewById<ViewPager>(R.id.mViewPager).adapter = mAdapter
        // The TabLayout is linked after the adapter is set, so it can build its tabs from the
        // adapter's page titles.
        view!!.findViewById<TabLayout>(R.id.mTabLayout).setupWithViewPager(view!!.findViewById(R.id.mViewPager))
    }


    override fun lazyLoad() {
    }

}
