/*
 * Shows an OrgTakePicFragment with the title bar's title and right-hand text hidden, and keeps a
 * location client alive for the screen's lifetime. initData reads the current user and starts the
 * client, and onDestroy releases it.
 */
package com.garsalio.ny.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.amap.api.location.AMapLocationClient
import com.garsalio.ny.R
import com.garsalio.ny.base.BaseActivity
import com.garsalio.ny.common.ProjectData
import com.garsalio.ny.entity.User
import com.garsalio.ny.fragment.OrgTakePicFragment

class OrgPicture_activity : BaseActivity()  {
    override fun initLayout(): Int = R.layout.activity_notify

    override fun initView() {
        supportFragmentManager.beginTransaction().add(R.id.contentLayout,
            OrgTakePicFragment()
        ).commitAllowingStateLoss()
        findViewById<TextView>(R.id.title_tv_title).setText("")
        findViewById<TextView>(R.id.title_tv_right).setText("")
        findViewById<TextView>(R.id.title_tv_title).visibility = View.GONE
        findViewById<TextView>(R.id.title_tv_right).visibility = View.GONE
    }

    /**
     * Set in initData; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var user: User

    /** Posts the device location on EventBus for OrgTakePicFragment's weather while this screen exists. */
    private lateinit var locationClient: AMapLocationClient

    override fun initData() {
        user = ProjectData.getInstance().userInfo
        locationClient = startLocationClient(this)
    }

    override fun onDestroy() {
        // Destroys the client from initData before the superclass teardown, so it does not outlive
        // the screen.
        locationClient.onDestroy()
        super.onDestroy()
    }

    override fun initClick() {
        findViewById<ImageView>(R.id.title_iv_back).setOnClickListener { finish() }
    }
}
