/*
 * Asks for the camera permission when data is initialised, then on a button press gives the system
 * camera a URI for a new file. When the camera returns OK, the file's path goes back to the caller
 * and the screen closes. The request code is reused as the result code, so the caller learns which
 * kind of file it got.
 */
package com.garsalio.ny.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.MediaStore
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v4.content.FileProvider
import com.garsalio.ny.R
import com.garsalio.ny.base.BaseActivity
import kotlinx.android.synthetic.main.activity_camera.*
import java.io.File

/**
 * Takes a photo or a video with the system camera into the app's files, then returns 101 (photo)
 * or 102 (video) with the file under "path"; 103 when the camera permission is refused.
 */
class CameraActivity : BaseActivity() {

    /**
     * Set just before each capture so onActivityResult knows which file the camera wrote; a later
     * press replaces it.
     */
    private var file: File? = null

    override fun initLayout(): Int = R.layout.activity_camera

    override fun initView() {
    }

    override fun initData() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), 1)
        }
    }

    override fun initClick() {
        title_iv_back.setOnClickListener { finish() }
        photoBtn.setOnClickListener { capture(MediaStore.ACTION_IMAGE_CAPTURE, "jpg", 101) }
        videoBtn.setOnClickListener { capture(MediaStore.ACTION_VIDEO_CAPTURE, "mp4", 102) }
    }

    /** The request code is the result code handed back: 101 photo, 102 video. */
    private fun capture(action: String, suffix: String, code: Int) {
        // Named by the current millisecond, so a photo taken at millisecond 1234 becomes 1234.jpg;
        // the cache directory stands in when external files are unavailable.
        val out = File(getExternalFilesDir(null) ?: cacheDir, "${System.currentTimeMillis()}.$suffix")
        file = out
        // The camera writes through a content URI from the provider whose authority is the package
        // name followed by .fileprovider.
        startActivityForResult(Intent(action).putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "$packageName.fileprovider", out)), code)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled capture keeps the screen open for another try.
        if (resultCode == RESULT_OK && file != null) {
            setResult(requestCode, Intent().putExtra("path", file!!.path))
            finish()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty grant array, as when the request is interrupted, counts as a refusal too.
        if (grantResults.firstOrNull() != PackageManager.PERMISSION_GRANTED) {
            setResult(103)
            finish()
        }
    }
}
