/*
 * Shows a review screen as a tabbed pager that holds one project tab, backed by
 * OrgScoreReviewProjectFragment. initView fills the title array and the fragment list before it
 * wires the pager, and the back icon closes the activity.
 */
package com.garsalio.ny.activity

import android.support.v4.app.Fragment
import com.garsalio.ny.R
import com.garsalio.ny.adapter.MyFragmentPagerAdapter
import com.garsalio.ny.base.BaseActivity
import com.garsalio.ny.fragment.OrgScoreReviewProjectFragment
import kotlinx.android.synthetic.main.activity_report_count.*
import java.util.ArrayList

class ScoreReviewActivity : BaseActivity() {
    val mFragments = ArrayList<Fragment>()
    lateinit var mAdapter: MyFragmentPagerAdapter
    lateinit var mTitles: Array<String>

    override fun initLayout(): Int {
        return R.layout.activity_report_count
    }

    override fun initView() {
        titleTv.text = "审核"
        // There is one title for the one fragment added below, so each tab has a label.
        mTitles = arrayOf("项目")

        mFragments.add(OrgScoreReviewProjectFragment())

        // This runs only after mTitles and mFragments are filled, because the adapter is built
        // from them.
        setupWithViewPager()
    }

    override fun initData() {

    }

    override fun initClick() {
        backIv.setOnClickListener { finish() }
    }


    private fun setupWithViewPager() {
        mAdapter = MyFragmentPagerAdapter(supportFragmentManager)
        mAdapter.addTitlesAndFragments(mTitles, mFragments)
        mViewPager.adapter = mAdapter
        mTabLayout.setupWithViewPager(mViewPager)
    }
}
