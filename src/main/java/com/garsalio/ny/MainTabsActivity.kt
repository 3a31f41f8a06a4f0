/*
 * Subclasses supply the tab titles and fragments; initView hands both to one pager adapter, which
 * pairs them by index and labels the tabs from its page titles.
 */
package com.garsalio.ny

import android.support.v4.app.Fragment
import com.garsalio.ny.adapter.MyFragmentPagerAdapter
import com.garsalio.ny.base.BaseActivity
import kotlinx.android.synthetic.main.activity_main.*

/**
 * A main screen: its tabs over a pager, one fragment each, all kept alive (their fragments init once).
 */
abstract class MainTabsActivity : BaseActivity() {
    abstract val mTitles: Array<String>

    abstract fun fragments(): List<Fragment>

    override fun initLayout(): Int = R.layout.activity_main

    override fun initView() {
        val mAdapter = MyFragmentPagerAdapter(supportFragmentManager)
        mAdapter.addTitlesAndFragments(mTitles, fragments())
        // The limit equals the page count, so every page stays within range of whichever page is
        // showing.
        mViewPager.offscreenPageLimit = mTitles.size
        mViewPager.adapter = mAdapter
        mTabLayout.setupWithViewPager(mViewPager)
    }

    override fun initData() {
    }

    override fun initClick() {
    }
}
