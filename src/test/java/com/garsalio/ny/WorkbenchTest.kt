/*
 * Drives the district user's workbench entries: the photo dashboard with its project switch and
 * camera upload, the to-do list and location gathering. workbench logs in through StartActivity
 * and taps an entry of the workbench tab. The photo test plays the camera itself, writing a file
 * where the capture intent asked for it.
 */
package com.garsalio.ny

import android.Manifest
import android.app.Activity
import android.net.Uri
import android.provider.MediaStore
import com.garsalio.ny.activity.StartActivity
import java.io.File
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class WorkbenchTest : AppTest() {
    private fun workbench(name: String, entry: String) {
        loginAs(name)
        open(StartActivity::class.java)
        waitFor("工作台")
        screens.tap("工作台")
        reachAndTap(entry)
    }

    @Test
    fun orgPhotoDashboardShowsItsProjectAndUploadsAPhotoReport() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
        workbench("district", "takePicLayout")
        waitFor("东禾区管理员，您好", "[tempTv] 22℃", "[weatherTv] 晴", "[project_name_tv] 柳村高标准农田建设", "[progressTv] 65%")
        reach("[order_city_tv] 2", "[companyTv] 杨村土地整治")
        reach("[projectLayout]", "[project_name_tv]", down = false)
        screens.tap("projectLayout")
        waitFor("项目名称：柳村高标准农田建设", "所属单位：柳村", "项目得分：88分")
        screens.back()
        screens.tap("project_name_tv")
        screens.tap("柳村灌渠改造")
        waitFor("[project_name_tv] 柳村灌渠改造", "[progressTv] 40%")
        reach("[order_city_tv] 4")
        reachAndTap("cameraIv")
        val camera = screens.top()
        screens.tap("photoBtn")
        val shot = shadowOf(camera).nextStartedActivityForResult.intent
        val photo = shot.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // The photo file is named after the output Uri's last segment, placed in the app's
        // external files dir, and holds jpeg as its content for the later check.
        File(app.getExternalFilesDir(null), photo.lastPathSegment!!).writeText("jpeg")
        // The result is OK with null data, as a camera that writes to EXTRA_OUTPUT returns it.
        shadowOf(camera).receiveResult(shot, Activity.RESULT_OK, null)
        waitFor("[projectTv] 柳村灌渠改造", "照片：")
        screens.type("contentEt", "渠道返工完成")
        // Typing 55 into scheduleBar sets the progress that the dashboard then shows as 55%.
        screens.type("scheduleBar", "55")
        screens.tap("submitBtn")
        reach("[project_name_tv] 柳村灌渠改造", "[progressTv] 55%", down = false)
        val report = call("report/getReportsByPidStep", "pid" to 2002)["result"].asJsonArray[0].asJsonObject
        assertEquals("渠道返工完成", report["title"].asString)
        // The newest report of project 2002 must carry the typed title and a media URL whose body
        // is the text written above.
        assertEquals("jpeg", URL(report["mediaList"].asJsonArray.single().asJsonObject["url"].asString).readText())
    }

    @Test
    fun todoListsTheRegionsUnqualifiedProjects() {
        workbench("district", "qulityLayout")
        // The list of unqualified projects must leave out 桃村田间道路.
        assertFalse(waitFor("待办事项", "[project_name] 柳村灌渠改造").contains("桃村田间道路"))
    }

    @Test
    fun locationGatheringShowsTheLocation() {
        workbench("district", "trackLayout")
        waitFor("城市：青禾市", "区县：东禾区", "区划代码：900100", "纬度：40.8415")
    }
}
