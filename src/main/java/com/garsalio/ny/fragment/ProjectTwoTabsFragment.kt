/*
 * Shows four area tabs, each paged to a ProjectTabFragment with its title bar hidden.
 * setupWithViewPager numbers the areas from 1, builds the adapter and binds the TabLayout to the
 * pager.
 */
package com.garsalio.ny.fragment

import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager

import com.garsalio.ny.R
import com.garsalio.ny.adapter.MyFragmentPagerAdapter
import com.garsalio.ny.base.BaseFragment

/**
 * 项目详情
 */
class ProjectTwoTabsFragment : BaseFragment() {

    lateinit var mAdapter:MyFragmentPagerAdapter

    override fun initLayout(): Int {
        // Uses the same layout as ProjectTabFragment, so it needs mTabLayout and mViewPager.
        return R.layout.fragment_project_tab
    }

    override fun initClick() {
    }

    override fun initData() {
    }

    override fun initView() {
        setupWithViewPager()
    }

    private fun setupWithViewPager() {
        //声明标题栏名字数组
        var mTitles = arrayOf("东港区","莒县","五莲县","岚山区")
        //声明存放Fragment的集合
        //FIXME 这里可以修改成类型动态
        val mFragments = ArrayList<Fragment>()
        // It is incremented before use, so the first title gets 1 and the fourth gets 4.
        var areaId = 0
        for (mTitle in mTitles) {
            areaId++
            view!!.findViewById<TabLayout>(R.id.mTabLayout).addTab(view!!.findViewById<TabLayout>(R.id.mTabLayout).newTab().setText(mTitle))
            // Passing false hides each child's title layout.
            mFragments.add(ProjectTabFragment(areaId,false))
        }
        mAdapter = MyFragmentPagerAdapter(
            childFragmentManager
        )
        mAdapter.addTitlesAndFragments(mTitles, mFragments)

        // ViewPager treats limits below 1 as 1, so neighbouring pages are still kept.
        view!!.findViewById<ViewPager>(R.id.mViewPager).offscreenPageLimit = 0
        //给ViewPager添加适配器
        view!!.findViewById<ViewPager>(R.id.mViewPager).adapter = mAdapter

        //绑定ViewPager
        view!!.findViewById<TabLayout>(R.id.mTabLayout).setupWithViewPager(
            view!!.findViewById<ViewPager>(
                R.id.mViewPager
            )
        )
    }

    override fun lazyLoad() {
        getData()
    }

    fun getData() {
    }

}
