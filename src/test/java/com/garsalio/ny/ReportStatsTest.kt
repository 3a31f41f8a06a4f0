/*
 * Checks the report-count lists and the day, week and month bar charts against what the backend
 * returns for the same dates. countRows and assertChart query the backend with the dates the
 * screen should use and build the expected texts or per-user counts. chart reads the bars back
 * from the live BarChart. pick sets a page's date through its dialog, after which assertChart
 * waits for the reload. All dates derive from today, which is read once per test instance.
 */
package com.garsalio.ny

import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import com.garsalio.ny.activity.CountJinaliReport
import com.garsalio.ny.activity.CountOrgReport
import com.garsalio.ny.activity.ReportCountActivity
import com.garsalio.ny.entity.UserReportCount
import com.garsalio.ny.fragment.ReportDayCountFragment
import com.github.mikephil.charting.charts.BarChart
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.Year
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/** Report counts per org and per supervisor, and the day/week/month charts. */
class ReportStatsTest : AppTest() {
    private val today = LocalDate.now()

    private fun countRows(path: String, orgId: Int): Array<String> {
        val monday = today.with(DayOfWeek.MONDAY)
        // The month key is the first seven characters of the ISO date, year and month as yyyy-MM;
        // the week runs from this week's Monday up to today.
        val rows = call(path, "org_id" to orgId, "date_day" to today, "start_date_week" to monday, "end_date_week" to today,
                "date_month" to today.toString().substring(0, 7))["result"].asJsonArray.map { it.asJsonObject }
        return rows.map { "[title] ${it["name"].asString}\n[day] ${it["day_count"]}份\n[week] ${it["week_count"]}份\n[month] ${it["month_count"]}份\n" }
                .toTypedArray()
    }

    /**
     * Index 0 is the day page, 1 the week page and 2 the month page, as the tests use them.
     */
    private fun page(i: Int) = (screens.top() as ReportCountActivity).mFragments[i] as ReportDayCountFragment

    private fun dateText(f: ReportDayCountFragment) = f.view!!.findViewById<TextView>(R.id.tv_date).text.toString()

    private fun chart(f: ReportDayCountFragment): Map<String, List<Int>> {
        // A chart without data gives an empty map, which equals the expectation built from an
        // empty backend list.
        val data = f.view!!.findViewById<BarChart>(R.id.mChart).data ?: return emptyMap()
        val sets = (0 until data.dataSetCount).map { data.getDataSetByIndex(it) }
        return (0 until sets[0].entryCount).associate { i ->
            (sets[0].getEntryForIndex(i).data as UserReportCount).nickName to sets.map { Math.round(it.getEntryForIndex(i).y - 0.1f) }
        }
    }

    private fun assertChart(f: ReportDayCountFragment, from: LocalDate, to: LocalDate) {
        assertEquals(if (from == to) "$from" else "$from ~ $to", dateText(f))
        val want = call("report/getReportCountBetween", "uid" to 10101, "startDate" to from, "endDate" to to)["result"].asJsonArray
                .map { it.asJsonObject }.associate { it["nickName"].asString to listOf(it["count"].asInt, it["sum"].asInt) }
        // Polls the chart for about five seconds, since the reload lands after the pick.
        for (i in 0 until 100) if (chart(f) != want) screens.settle(50)
        assertEquals(want, chart(f))
    }

    private fun pick(f: ReportDayCountFragment, day: LocalDate) {
        f.view!!.findViewById<View>(R.id.tv_date).performClick()
        screens.settle(100)
        val wheels = ArrayList<NumberPicker>()
        fun walk(v: View) {
            // Collects pickers depth first from the dialog root; the first three are set as year,
            // month and day.
            if (v is NumberPicker) wheels.add(v) else if (v is ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) }
        }
        walk(screens.roots()[0])
        listOf(day.year, day.monthValue, day.dayOfMonth).forEachIndexed { i, value ->
            ReflectionHelpers.callInstanceMethod<Any>(wheels[i], "setValueInternal",
                    ClassParameter.from(Int::class.javaPrimitiveType!!, value), ClassParameter.from(Boolean::class.javaPrimitiveType!!, true))
        }
        screens.tap("确定")
    }

    @Test
    fun orgAndSupervisorCountsMatchTheBackendAndAnUploadCountsToday() {
        loginAs("city")
        open(CountOrgReport::class.java)
        val before = countRows("report/countDayReportByOrgId", 1)
        waitFor(*before)
        call("report/uploadDailyReport", "uid" to 10202, "pid" to 2003, "content" to "验收资料整理")
        screens.back()
        open(CountOrgReport::class.java)
        val after = countRows("report/countDayReportByOrgId", 1)
        // The upload must raise the first row's day count from 2 to 3; that row's text serves as
        // the failure message.
        assertTrue(after[0], before[0].contains("[day] 2份") && after[0].contains("[day] 3份"))
        waitFor(*after)
        loginAs("district")
        open(CountJinaliReport::class.java, "orgid" to 2)
        waitFor(*countRows("report/countJianliDayReportByOrgId", 2))
    }

    @Test
    fun dayChartHoldsEachUsersCountsAndThePickedDayReloadsIt() {
        loginAs("city")
        open(Main3Activity::class.java)
        screens.tap("工作台")
        screens.tap("reportCountLayout")
        val day = page(0)
        assertChart(day, today, today)
        pick(day, today.minusDays(1))
        assertChart(day, today.minusDays(1), today.minusDays(1))
        backendAnswers("{\"code\":1000,\"result\":[]}")
        pick(day, today.minusDays(2))
        assertChart(day, today.minusDays(2), today.minusDays(2))
    }

    @Test
    fun weekTabAsksMondayToSundayAndMonthTabFirstToLastDay() {
        loginAs("city")
        open(ReportCountActivity::class.java)
        screens.tap("周统计")
        val week = page(1)
        val monday = today.with(DayOfWeek.MONDAY)
        assertChart(week, monday, monday.plusDays(6))
        pick(week, monday.minusDays(1))
        // Picking the Sunday before this Monday must select the whole previous week, Monday
        // through Sunday.
        assertChart(week, monday.minusDays(7), monday.minusDays(1))
        screens.tap("月统计")
        val month = page(2)
        assertChart(month, today.withDayOfMonth(1), today.withDayOfMonth(today.lengthOfMonth()))
        // Any ten consecutive years hold a leap year, because leap years are at most eight apart,
        // so first never throws.
        val leap = (today.year downTo today.year - 9).first { Year.isLeap(it.toLong()) }
        pick(month, LocalDate.of(leap, 2, 10))
        // A day inside a leap February must select the 1st through the 29th.
        assertChart(month, LocalDate.of(leap, 2, 1), LocalDate.of(leap, 2, 29))
    }
}
