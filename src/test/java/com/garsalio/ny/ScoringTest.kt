/*
 * Exercises org and project scoring as the city, district and reviewer users, comparing what the
 * screens show with records and scores read back through call. The helpers fetch a single record
 * by its reason, an org's or a project's score, and open the org details screen with a backend row
 * that Gson turns into an OrgProjectCount. fill types a reason and points into the add form,
 * optionally taps the minus button, and submits.
 */
package com.garsalio.ny

import android.view.View
import com.garsalio.ny.activity.CheckCountListActivity
import com.garsalio.ny.activity.CountJinaliReport
import com.garsalio.ny.activity.CountOrgReport
import com.garsalio.ny.activity.NotifyActivity
import com.garsalio.ny.activity.NotifyPublishActivity2
import com.garsalio.ny.activity.OrgScoreDetailsActivity
import com.garsalio.ny.activity.ScoreAllProjectByAreasActivity
import com.garsalio.ny.entity.OrgProjectCount
import com.google.gson.Gson
import com.google.gson.JsonObject
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Org ranking and scoring, project scoring, score review, own score records; the workbench entries. */
class ScoringTest : AppTest() {
    private fun workbench(user: String) {
        loginAs(user)
        open(Main3Activity::class.java)
        screens.tap("工作台")
        waitFor("考核打分")
    }

    /**
     * True when screens.find succeeds; any failure of find counts as not shown.
     */
    private fun shown(target: String) = runCatching { screens.find(target) }.isSuccess

    /**
     * The id is looked up by name, and isShown is called on the result, so an id missing from the
     * layout throws rather than yielding false.
     */
    private fun listed(id: String) = screens.top().findViewById<View>(app.resources.getIdentifier(id, "id", app.packageName)).isShown

    private fun records(path: String, vararg key: Pair<String, Any>) = call(path, *key)["result"].asJsonArray.map { it.asJsonObject }

    /**
     * single throws unless exactly one record has this reason, so reasons must be unique within
     * the org or project.
     */
    private fun record(path: String, key: Pair<String, Any>, reason: String) = records(path, key).single { it["reason"].asString == reason }

    private fun orgScore(id: Int) = call("user/getCurrentOrgUnitDatas", "orgid" to id)["result"].asJsonObject["Org"].asJsonObject["score"].asFloat

    private fun projectScore(code: Long) =
        records("project/getProjectsByAreas", "cityId" to 901).single { it["code"].asLong == code }["score"].asFloat

    private fun openOrg(id: Int) {
        val row = records("project/getProjectCountByAreas", "orgId" to 1).single { it["id"].asInt == id }
        // The screen gets the backend's row for this org, converted by Gson, as its orgScore
        // extra.
        open(OrgScoreDetailsActivity::class.java, "orgScore" to Gson().fromJson(row, OrgProjectCount::class.java))
    }

    private fun addOrgRecord(orgId: Int, points: Int, reason: String): Int =
        (call("org/addOrgScoreDetails", "orgId" to orgId, "fenshu" to points, "reason" to reason)["result"] as JsonObject)["id"].asInt

    private fun fill(reason: String, points: String, minus: Boolean) {
        reach("[reasonEt]", "[btn_sure]", down = false)
        screens.type("reasonEt", reason)
        screens.type("fenshueditTv", points)
        if (minus) screens.tap("减分")
        screens.tap("提交")
    }

    @Test
    fun orgRankingSortsByScoreAndARowAddsAPendingRecord() {
        // Adds a 10-point record for org 3 and gives it, before the ranking is opened.
        call("org/giveScoreById", "id" to addOrgRecord(3, 10, "创建示范区"))
        workbench("city")
        screens.tap("scoringLayout")
        val list = waitFor("92分", "86分")
        assertTrue(list, list.indexOf("西禾区") < list.indexOf("东禾区") && list.indexOf("92分") < list.indexOf("86分"))
        val slow = TestScheduler()   // the network is slow: 减分 is picked before the standards arrive
        // RxJavaPlugins is process-wide, so the io handler is reset in finally; otherwise later io
        // work would keep queuing on this scheduler.
        RxJavaPlugins.setIoSchedulerHandler { slow }
        try {
            screens.tap("西禾区")
            screens.tap("减分")
        } finally {
            RxJavaPlugins.setIoSchedulerHandler(null)
        }
        // Running the queued io work now delivers the standards after 减分 was already chosen, and
        // both texts reached next must still appear.
        slow.triggerActions()
        reach("进度超前", "创建示范区")
        fill("台账整理滞后", "4", true)
        reach("台账整理滞后", "-4分", "待审核")
        val added = record("org/getScoreListByOrgId", "orgId" to 3, "台账整理滞后")
        assertEquals(-4f, added["fenshu"].asFloat)
        // review 0 marks the record as pending, and the org score still reads 92 with it in place.
        assertEquals(0, added["review"].asInt)
        assertEquals(10101, added["scoreUserId"].asInt)
        assertEquals(92f, orgScore(3))
    }

    @Test
    fun addFormRefusesEmptyReasonOrPointsAndOnlyTheReviewerReviews() {
        loginAs("city")
        openOrg(2)
        reach("[btn_sure]")
        screens.tap("提交")
        assertEquals("请填写得分说明!", toast())
        screens.type("reasonEt", "未说明分值")
        screens.tap("提交")
        assertEquals("请填写分值!", toast())
        // A lone dot is refused just like empty points.
        screens.type("fenshueditTv", ".")
        screens.tap("提交")
        assertEquals("请填写分值!", toast())
        reach("周报迟交")
        screens.tap("周报迟交")
        // The city user can open a record but gets no reject button, and the count of 2 shows that
        // the refused forms added nothing.
        assertFalse(shown("不通过"))
        assertEquals(2, records("org/getScoreListByOrgId", "orgId" to 2).size)
        // With the backend answering code 1001, its msg must reach the toast.
        backendAnswers("{\"code\":1001,\"msg\":\"评分已截止\"}")
        fill("会议缺席", "5", true)
        assertEquals("评分已截止", toast())
    }

    @Test
    fun reviewerApprovesOneRecordIntoTheScoreAndRejectsAnother() {
        addOrgRecord(2, -5, "会议缺席")
        loginAs("reviewer")
        openOrg(2)
        reach("周报迟交", "会议缺席")
        screens.tap("会议缺席")
        screens.tap("不通过")
        screens.tap("周报迟交")
        screens.tap("通过")
        waitFor("已通过")
        // review reads 1 for the approved record and 2 for the rejected one.
        assertEquals(1, record("org/getScoreListByOrgId", "orgId" to 2, "周报迟交")["review"].asInt)
        assertEquals(2, record("org/getScoreListByOrgId", "orgId" to 2, "会议缺席")["review"].asInt)
        assertEquals(84f, orgScore(2))
    }

    @Test
    fun projectRankingSortsByProgressAndAProjectAddsARecord() {
        workbench("district")
        screens.tap("scoringLayout")
        val list = waitFor("杨村土地整治", "柳村高标准农田建设", "柳村灌渠改造")
        // The three projects must appear in this order, which the test name ties to their
        // progress.
        assertTrue(list, list.indexOf("杨村土地整治") < list.indexOf("柳村高标准农田建设")
                && list.indexOf("柳村高标准农田建设") < list.indexOf("柳村灌渠改造"))
        screens.tap("柳村高标准农田建设")
        reach("现场不整洁")
        // A bare minus sign brings the choose-points toast instead of a submit.
        fill("安全帽佩戴规范", "-", false)
        assertEquals("请选择分值!", toast())
        fill("安全帽佩戴规范", "2", false)
        reach("安全帽佩戴规范", "+2分")
        val added = record("project/getScoreDetailsByProjectId", "project_id" to 2001, "安全帽佩戴规范")
        assertEquals(2f, added["fenshu"].asFloat)
        assertEquals(2, added["scoreOrgId"].asInt)
        server.stop()
        // With the backend stopped, a second submit must show the app's net_error string.
        screens.tap("提交")
        assertEquals(app.getString(R.string.net_error), toast())
    }

    @Test
    fun reviewerReviewsTheCitysProjectRecords() {
        workbench("reviewer")
        screens.tap("reviewLayout")
        val list = waitFor("现场不整洁", "资料齐全", "路基压实度不合格")
        // The reviewer's list holds the project records but not the org record.
        assertFalse(list, list.contains("周报迟交"))
        screens.tap("现场不整洁")
        screens.tap("通过")
        screens.tap("路基压实度不合格")
        screens.tap("不通过")
        waitFor("未通过")
        // After the approval, project 2001 reads 85; after the rejection, 2004 reads 75 and its
        // record has review 2.
        assertEquals(85f, projectScore(2001))
        assertEquals(75f, projectScore(2004))
        assertEquals(2, record("project/getScoreDetailsByProjectId", "project_id" to 2004, "路基压实度不合格")["review"].asInt)
        screens.tap("资料齐全")
        screens.tap("通过")
        // This approval must end in the failure text, with project 2003 reading 92.
        waitFor("审核失败")
        assertEquals(92f, projectScore(2003))
    }

    @Test
    fun workbenchEntriesFollowTheLevelAndTheReviewer() {
        // Taps an entry, notes the class of the screen it opened, and goes back so the next entry
        // is tapped from the workbench again.
        fun opens(entry: String): Class<*> {
            reachAndTap(entry)
            val screen = screens.top()!!.javaClass
            screens.back()
            return screen
        }
        workbench("city")
        // For the city user none of these three entries is shown; the district user sees all of
        // them but the review entry.
        assertEquals(listOf(false, false, false), listOf("reviewLayout", "selfScoreRecords", "takePicLayout").map(::listed))
        assertEquals(listOf(CheckCountListActivity::class.java, CountOrgReport::class.java, NotifyPublishActivity2::class.java),
                listOf("scoringLayout", "countLayout", "notifyLayout").map(::opens))
        workbench("district")
        assertEquals(listOf(false, true, true), listOf("reviewLayout", "selfScoreRecords", "takePicLayout").map(::listed))
        assertEquals(listOf(ScoreAllProjectByAreasActivity::class.java, CountJinaliReport::class.java, NotifyActivity::class.java),
                listOf("scoringLayout", "countLayout", "notifyLayout").map(::opens))
    }

    @Test
    fun levelTwoOrgSeesItsOwnRecords() {
        workbench("district")
        screens.tap("selfScoreRecords")
        val list = waitFor("周报迟交", "待审核", "台账不全", "未通过")
        // Only the district's own records are listed, and 进度超前 is not among them.
        assertFalse(list, list.contains("进度超前"))
    }
}
