/*
 * Inflates fragment_report_tab, can hide its title bar, then fills a ViewPager from a fragment
 * list through MyFragmentPagerAdapter and links it to the TabLayout as scrollable tabs. All setup
 * runs in initView, so the view must already exist by then.
 */
package com.garsalio.ny.fragment

import android.annotation.SuppressLint
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.view.View

import com.garsalio.ny.R
import com.garsalio.ny.adapter.MyFragmentPagerAdapter
import com.garsalio.ny.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_report_tab.view.*

@SuppressLint("ValidFragment")
class ReportTabFragment(var areaId: Int, var isShowTitle : Boolean) : BaseFragment() {
    // Assigned only in setupWithViewPager, so reading it before initView throws
    // UninitializedPropertyAccessException.
    lateinit var mAdapter : MyFragmentPagerAdapter

    override fun initLayout(): Int {
        return R.layout.fragment_report_tab
    }

    override fun initView() {
        // GONE takes the title bar out of the layout entirely, which is how
        // ReportTwoTabsFragment's pages appear.
        if (!isShowTitle) getView()!!.titleLayout.setVisibility(View.GONE)
        setupWithViewPager()
    }

    private fun setupWithViewPager(){
        var fragmentList = mutableListOf<Fragment>()
        var titleLst = mutableListOf<String>()
        // toTypedArray copies the list here, so titles added to titleLst afterwards never reach
        // the adapter.
        var titleArray = titleLst.toTypedArray()
        mAdapter = MyFragmentPagerAdapter(childFragmentManager)
        mAdapter.addTitlesAndFragments(titleArray, fragmentList)
        // A limit equal to the page count keeps every page alive once it has been built.
        getView()!!.mViewPager.offscreenPageLimit = fragmentList.size
        //绑定适配器
        getView()!!.mViewPager.adapter = mAdapter
        //TabLayout关联ViewPager
        getView()!!.mTabLayout.setupWithViewPager(getView()!!.mViewPager)
        //TabLayout可滚动
        getView()!!.mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE)
    }

    override fun lazyLoad() {
        getData()
    }

    fun getData(){

    }

    override fun initClick() {
    }

    override fun initData() {

    }
}
