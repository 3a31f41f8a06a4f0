/*
 * Shows four district pages, each a ReportTabFragment with its title bar hidden, in a ViewPager
 * linked to the TabLayout. One loop produces the names, areaIds and fragments, so tab, title and
 * page order match.
 */
package com.garsalio.ny.fragment

import android.annotation.SuppressLint
import android.support.v4.app.Fragment

import com.garsalio.ny.R
import com.garsalio.ny.adapter.MyFragmentPagerAdapter
import com.garsalio.ny.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_report_tab.view.*

@SuppressLint("ValidFragment")
class ReportTwoTabsFragment : BaseFragment() {
    lateinit var mAdapter : MyFragmentPagerAdapter

    override fun initLayout(): Int {
        return R.layout.fragment_report_tab
    }

    override fun initView() {
        setupWithViewPager()
    }

    private fun setupWithViewPager(){
        var citys = arrayOf("东港区", "莒县", "五莲县", "岚山区")
        // This is the same array as citys, not a copy.
        var titleArray = citys
        var fragmentList = mutableListOf<Fragment>()
        // 每个区一个标签页，区号从1开始
        for((i, cityT) in citys.withIndex()) {
            // setupWithViewPager below clears the tabs and rebuilds them from the adapter, so
            // these tabs do not outlast it.
            getView()!!.mTabLayout.addTab(
                getView()!!.mTabLayout.newTab().setText(
                    cityT
                )
            )
            // Index 0 (东港区) gets areaId 1, and index 3 (岚山区) gets 4.
            fragmentList.add(ReportTabFragment(i + 1, false))
        }
        mAdapter = MyFragmentPagerAdapter(childFragmentManager)
        mAdapter.addTitlesAndFragments(titleArray, fragmentList)
        // ViewPager raises values below 1 to 1, so the neighbouring page is still built ahead.
        getView()!!.mViewPager.offscreenPageLimit = 0
        //绑定适配器
        getView()!!.mViewPager.adapter = mAdapter
        //TabLayout关联ViewPager
        getView()!!.mTabLayout.setupWithViewPager(getView()!!.mViewPager)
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
