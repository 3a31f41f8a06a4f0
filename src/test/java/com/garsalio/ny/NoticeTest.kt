/*
 * Covers the notice screens: the received and sent lists, publishing to a picked person, org or
 * project, and attachments. Each published notice is then read back on the backend through call.
 * inRow clicks a control inside a list row found by its text, and publish submits the form and
 * expects the success toast. attach writes a real file and answers the system picker with its Uri,
 * so a test can later read the uploaded copy back by URL.
 */
package com.garsalio.ny

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import com.garsalio.ny.activity.StartActivity
import com.google.gson.JsonObject
import java.io.File
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class NoticeTest : AppTest() {
    private fun launchAs(name: String, tab: String) {
        loginAs(name)
        open(StartActivity::class.java)
        waitFor(tab)
        screens.tap(tab)
    }

    /** Taps the view with the id in the list row that shows the name. */
    private fun inRow(name: String, id: String) {
        reach(name, down = false)
        (screens.find(name).parent as View).findViewById<View>(app.resources.getIdentifier(id, "id", app.packageName)).performClick()
        screens.settle(800)
    }

    private fun publish(content: String) {
        reach("[edt_content]", "[bt_publish]")
        screens.type("edt_content", content)
        screens.tap("bt_publish")
        waitFor("工作台")
        assertEquals("通知发布成功", toast())
    }

    /** The user's newest published notice, as the backend holds it. */
    private fun newest(uid: Int): JsonObject = call("notify/getPublishList", "uid" to uid)["result"].asJsonArray[0].asJsonObject

    @Test
    fun noticesListReceivedAndPublished() {
        launchAs("district", "工作台")
        reachAndTap("notifyLayout")
        waitFor("[tv_title] 附件为本月考核细则，请查收\n[tv_date] ", "[tv_title] 请各单位本周五前报送农田建设进度", "已读", "未读", "发布通知")
        screens.tap("我发出的")
        waitFor("[tv_title] 明日上午检查柳村项目现场")
    }

    @Test
    fun aSupervisorSeesOnlyTheReceivedList() {
        launchAs("jianli", "通知")
        val shown = waitFor("明日上午检查柳村项目现场", "请各单位本周五前报送农田建设进度")
        // For this role, neither the sent tab nor the publish button may appear.
        assertFalse(shown.contains("我发出的") || shown.contains("发布通知"))
    }

    @Test
    fun publishThroughTheOrgTreeRefusesEmptyFormsThenReachesTheTickedStaff() {
        launchAs("city", "通知")
        screens.tap("发布通知")
        waitFor("[orgname] 青禾市农业农村局", "西禾区", "市局办事员")
        inRow("东禾区", "nextLevelLayout")
        waitFor("[orgname] 东禾区", "返回上级", "柳村", "东禾区办事员")
        reachAndTap("bt_publish")
        // The empty-content check fires before the receiver check, as the next two taps show.
        assertEquals("通知内容不能为空", toast())
        screens.type("edt_content", "周五交台账")
        screens.tap("bt_publish")
        assertEquals("您还没有选择接收人", toast())
        inRow("东禾区办事员", "checkBox")
        reach("[selectTv] 东禾区办事员,")
        publish("周五交台账")
        // receivers is a comma-joined uid list; ticking one person yields just that uid.
        assertEquals("10107", newest(10101)["receivers"].asString)
        assertEquals("周五交台账", call("notify/getReceiveList", "uid" to 10107)["result"].asJsonArray[0].asJsonObject["content"].asString)
    }

    @Test
    fun aCityPublishesToAllStaffOfATickedOrg() {
        launchAs("city", "工作台")
        reachAndTap("notifyLayout")
        waitFor("东禾区", "西禾区")
        inRow("东禾区", "checkBox")
        reach("[selectTv] 2人:东禾区管理员,东禾区办事员")
        publish("请上报本月考勤")
        // Ticking the org itself sends to both of its staff, giving two uids joined by a comma.
        assertEquals("10102,10107", newest(10101)["receivers"].asString)
    }

    private fun attach(name: String) {
        val file = File(app.cacheDir, name).apply { writeText("file $name") }
        val activity = screens.top()
        screens.tap("+ 添加附件")
        val picker = shadowOf(activity).nextStartedActivityForResult.intent
        // The app starts a chooser, so the GET_CONTENT request sits inside EXTRA_INTENT of the
        // intent it started.
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        waitFor("[filename] $name")
    }

    @Test
    fun projectNoticeCarriesTheKeptFileToTheProjectsUsers() {
        launchAs("district", "工作台")
        reachAndTap("projectNotifyLayout")
        waitFor("柳村高标准农田建设", "杨村土地整治")
        inRow("柳村高标准农田建设", "checkBox")
        reach("[selectTv] 3人:")
        screens.tap("+ 添加附件")
        // The first pick comes back OK but with no data, and the screen must survive it.
        shadowOf(screens.top()).run { receiveResult(nextStartedActivityForResult.intent, Activity.RESULT_OK, null) }
        attach("a.txt")
        attach("b.txt")
        // The first delete button belongs to a.txt, so confirming leaves only b.txt.
        screens.tap("删除")
        screens.tap("确定")
        assertFalse(waitFor("[filename] b.txt").contains("a.txt"))
        publish("项目例会改期")
        val notice = newest(10102)
        assertEquals("10201,10301,10401", notice["receivers"].asString)
        // Fetching the stored URL shows that the file's bytes reached the backend, not just its
        // name.
        assertEquals("file b.txt", URL(notice["files"].asJsonArray.single().asString).readText())
    }
}
