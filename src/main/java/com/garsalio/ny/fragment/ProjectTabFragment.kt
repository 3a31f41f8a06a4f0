/*
 * Hosts a tab strip and a pager for one area, taking the area id and a show-title flag. The
 * constructor stores both settings in the arguments, and onCreate copies them back into the
 * properties, so they survive recreation. initView hides the title bar when asked and then builds
 * the pager through setupWithViewPager, which must run after the view exists.
 */
package com.garsalio.ny.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.RelativeLayout

import com.garsalio.ny.R
import com.garsalio.ny.adapter.MyFragmentPagerAdapter
import com.garsalio.ny.base.BaseFragment

/**
 * Settings come in through the constructor, which keeps them in the arguments, so lint's
 * ValidFragment check is suppressed.
 */
@SuppressLint("ValidFragment")
/**
 * 项目类型的碎片-带tab
 */
class ProjectTabFragment(var areaId: Int,var isShowTitle:Boolean) : BaseFragment() {

    /** The framework recreates the fragment with this one; onCreate reads the settings back from the arguments. */
    constructor() : this(0, true)

    /**
     * Runs after the primary constructor has assigned both properties, and the no-argument
     * constructor delegates here too, so arguments is never null by onCreate.
     */
    init {
        arguments = Bundle().apply { putInt("areaId", areaId); putBoolean("isShowTitle", isShowTitle) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        areaId = arguments!!.getInt("areaId")
        isShowTitle = arguments!!.getBoolean("isShowTitle")
    }

    /**
     * Set only in setupWithViewPager, so reading it before initView throws.
     */
    lateinit var mAdapter:MyFragmentPagerAdapter

    override fun initLayout(): Int {
        return R.layout.fragment_project_tab
    }

    override fun initClick() {
    }

    override fun initData() {
    }

    override fun initView() {
        if(!isShowTitle){
            // view!! requires the layout to be inflated already.
            view!!.findViewById<RelativeLayout>(R.id.titleLayout).visibility = View.GONE
        }

        setupWithViewPager()
    }

    private fun setupWithViewPager() {
        //声明存放Fragment的集合
        //FIXME 这里可以修改成类型动态
        val mFragments = ArrayList<Fragment>()
        var mTitles = arrayOf<String>()

        // The child fragment manager makes the pages children of this fragment.
        mAdapter = MyFragmentPagerAdapter(
            childFragmentManager
        )
        // Titles and fragments are handed over together, and both are empty here.
        mAdapter.addTitlesAndFragments(mTitles, mFragments)

        //缓存所有fragment
        view!!.findViewById<ViewPager>(R.id.mViewPager).offscreenPageLimit = mFragments.size
        //给ViewPager添加适配器
        view!!.findViewById<ViewPager>(R.id.mViewPager).adapter = mAdapter

        //绑定ViewPager
        view!!.findViewById<TabLayout>(R.id.mTabLayout).setupWithViewPager(
            view!!.findViewById<ViewPager>(
                R.id.mViewPager
            )
        )
        // Scrollable mode is set after binding the pager.
        view!!.findViewById<TabLayout>(R.id.mTabLayout).tabMode = TabLayout.MODE_SCROLLABLE
    }

    override fun lazyLoad() {
        getData()
    }

    fun getData() {
    }

}
