/*
 * Drives the attendance screens as different logged-in roles and checks what they list. launchAs
 * logs in, opens StartActivity and waits for the given texts, and workbench builds on it to reach
 * an entry of the workbench tab. wheels collects every NumberPicker under a view. Two tests share
 * pickTheDayBeforeThenWithTheBackendDown, which reads the list already on screen, so it must
 * follow a waitFor of the three clock-in rows.
 */
package com.garsalio.ny

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import com.garsalio.ny.activity.StartActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class AttendanceTest : AppTest() {
    private fun launchAs(name: String, vararg shown: String) {
        loginAs(name)
        open(StartActivity::class.java)
        waitFor(*shown)
    }

    private fun workbench(name: String, entry: String) {
        launchAs(name, "工作台")
        screens.tap("工作台")
        reachAndTap(entry)
    }

    /**
     * Walks the view tree depth first, so pickers come back in layout order; a view with no picker
     * beneath it yields an empty list.
     */
    private fun wheels(v: View): List<NumberPicker> = when (v) {
        is NumberPicker -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { wheels(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** On a screen of three clock-ins: the day before has none, its rows change only when the main thread takes them; with the backend down a pick crashes nothing. */
    private fun pickTheDayBeforeThenWithTheBackendDown() {
        val list = screens.find("recyclerView") as RecyclerView
        screens.tap("tv_date")
        // Only the first picker found steps back by one; the other pickers keep their values.
        wheels(screens.roots()[0])[0].apply { value -= 1 }
        screens.find("确定").performClick()
        Thread.sleep(1000) // the day without clock-ins has come in; the main thread has not had its turn yet
        // The adapter still reports the old three rows, which holds only while the new list is
        // waiting for the main thread.
        assertEquals(3, list.adapter!!.itemCount)
        // Polls the last toast up to 100 times with 50 ms settles, so the message has about five
        // seconds to appear.
        for (i in 0 until 100) if (toast() != "没有考勤记录") screens.settle(50)
        assertEquals("没有考勤记录", toast())
        assertEquals(0, list.adapter!!.itemCount)
        // With the backend stopped, the same pick must end without an exception; the test asserts
        // nothing further.
        server.stop()
        screens.tap("tv_date")
        screens.tap("确定")
        screens.settle(1000)
    }

    @Test
    fun projectDevicesOpenADaysClockInsAndThePickerReloads() {
        workbench("district", "attendanceLayout")
        // The text returned by waitFor is checked too: the district's list must not hold this
        // project.
        assertFalse(waitFor("柳村高标准农田建设", "杨村土地整治", "李村农田水利").contains("柳村灌渠改造"))
        screens.tap("柳村高标准农田建设")
        waitFor("考勤记录", "[name] 张大力", "[name] 李小满", "[name] 王铁柱")
        pickTheDayBeforeThenWithTheBackendDown()
    }

    @Test
    fun clockInsOfTheUsersProjectChangeOnTheMainThreadAndOutliveTheBackendDown() {
        launchAs("labour", "[nickNameTv] 张大力")
        screens.tap("打卡记录")
        waitFor("[name] 张大力", "[name] 李小满", "[name] 王铁柱")
        pickTheDayBeforeThenWithTheBackendDown()
    }

    @Test
    fun orgAttendanceCountsTheCitysDistrictsOrTheDistrictsVillages() {
        workbench("city", "orgAttendanceLayout")
        waitFor("[title] 东禾区\n[yingdao] 6\n[shidao] 6", "[title] 西禾区\n[yingdao] 2\n[shidao] 1")
        workbench("district", "orgAttendanceLayout")
        waitFor("[title] 柳村\n[yingdao] 4\n[shidao] 4", "[title] 杨村\n[yingdao] 2\n[shidao] 2")
    }

    @Test
    fun orgAreaAttendanceFillsTheDayAndMonthTabs() {
        workbench("district", "orgCheckAttendanceLayout")
        assertFalse(waitFor("[nickNameTv] 赵春生", "[nickNameTv] 吴长顺", "[statuTv] 迟到").contains("孙有田"))
        screens.tap("月统计")
        waitFor("出勤天数", "[workdayTv]", "[nickNameTv] 钱秋实")
    }

    @Test
    fun labourAndSupervisorSeeTheirOwnProjectsAttendance() {
        launchAs("labour", "[nickNameTv] 张大力", "[statuTv] 出勤")
        screens.tap("月统计")
        waitFor("出勤天数", "[nickNameTv] 王铁柱")
        screens.tap("打卡记录")
        waitFor("打卡时间", "[name] 张大力")
        launchAs("jianli2", "日报", "考勤")
        screens.tap("考勤")
        assertTrue(waitFor("[nickNameTv] 赵春生").contains("[statuTv] 出勤"))
        screens.tap("月统计")
        assertFalse(waitFor("出勤天数", "[nickNameTv] 钱秋实").contains("张大力"))
    }
}
