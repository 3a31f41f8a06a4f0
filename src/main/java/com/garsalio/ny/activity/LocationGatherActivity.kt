/*
 * Wraps the AMap location client in a helper that sends every fix to a callback and then to
 * EventBus. A screen uses it to print the address, region code and coordinates. The screen starts
 * the client in initData and releases it in onDestroy; client is lateinit, so onDestroy expects
 * initData to have run.
 */
package com.garsalio.ny.activity

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.garsalio.ny.R
import com.garsalio.ny.base.BaseActivity
import org.greenrobot.eventbus.EventBus

/**
 * Starts the AMap location client; each location goes to onLocation and is posted on EventBus
 * (OrgTakePicFragment takes it for the weather). The caller stops the client with onDestroy().
 */
fun startLocationClient(context: Context, onLocation: (AMapLocation) -> Unit = {}): AMapLocationClient =
    AMapLocationClient(context).apply {
        setLocationListener {
            onLocation(it)
            EventBus.getDefault().post(it)
        }
        startLocation()
    }

/**
 * Description：位置采集 (shows the device location)
 */
class LocationGatherActivity : BaseActivity() {
    private lateinit var client: AMapLocationClient

    override fun initLayout(): Int = R.layout.activity_location_gather

    override fun initView() {
        findViewById<TextView>(R.id.title_tv_title).setText("位置采集")
    }

    override fun initData() {
        client = startLocationClient(this) {
            // Replaces the whole text on each fix, so only the latest location shows.
            findViewById<TextView>(R.id.locationTv).text = "地址：${it.address}\n城市：${it.city}\n区县：${it.district}\n" +
                "区划代码：${it.adCode}\n纬度：${it.latitude}\n经度：${it.longitude}"
        }
    }

    override fun initClick() {
        findViewById<ImageView>(R.id.title_iv_back).setOnClickListener { finish() }
    }

    override fun onDestroy() {
        // Releases the client before the activity is torn down, so no more fixes arrive.
        client.onDestroy()
        super.onDestroy()
    }
}
