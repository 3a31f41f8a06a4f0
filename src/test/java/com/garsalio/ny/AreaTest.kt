/*
 * Drives the area, project and report screens as the city, district, village and jianli logins see
 * them, using the backend's seeded data plus reports added through report(). list() and rows()
 * read the RecyclerView adapters of the top screen, while waitFor checks the rendered text. The
 * last test pulls the report list with synthetic touches and reads back the page numbers the app
 * requests.
 */
package com.garsalio.ny

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.garsalio.ny.activity.AllOrgAndProjectByAreasActivity
import com.garsalio.ny.activity.AllProjectByAreasActivity
import com.garsalio.ny.activity.AllReportByPidActivity
import com.garsalio.ny.activity.ReportDetailsActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class AreaTest : AppTest() {
    private fun list(id: Int) = screens.top().findViewById<RecyclerView>(id)

    private fun rows(id: Int, n: Int) {
        for (i in 0 until 100) {
            // Counts adapter items, not laid-out children, so rows below the screen count too.
            if (list(id).adapter!!.itemCount == n) break
            screens.settle(50)
        }
        // The screen text serves as the failure message.
        assertEquals(screens.show(), n, list(id).adapter!!.itemCount)
    }

    private fun report(pid: Int, uid: Int, title: String, schedule: Int) =
        call("report/uploadDailyReport", "uid" to uid, "pid" to pid, "content" to title, "schedule" to schedule)

    private fun details(title: String, media: Int) {
        waitFor("上报详情", title)
        assertEquals(ReportDetailsActivity::class.java, screens.top().javaClass)
        rows(R.id.rlv, media)
    }

    @Test
    fun cityOverviewRanksDistrictsAndOpensTheirOrgsAndProjects() {
        // Seeded before login, so the overview's first load includes them.
        report(2004, 10201, "桃村路面完工", 100)
        report(2005, 10202, "李村水利完工", 100)
        loginAs("city")
        open(Main3Activity::class.java)
        // With these reports at schedule 100, the overview is expected to show "100%".
        waitFor("区域概况", "李村农田水利", "100%")
        val orgs = list(R.id.recyclerView_orgs)
        // childCount covers laid-out rows only, and the order checked is the one the screen ranks
        // them in.
        assertEquals(listOf("西禾区", "东禾区"), (0 until orgs.childCount).map { orgs.getChildAt(it).findViewById<TextView>(R.id.org_name_tv).text.toString() })
        rows(R.id.recyclerview_reports, 14)
        // Row 0 is expected to be the report seeded last, whose title details() checks.
        list(R.id.recyclerview_reports).getChildAt(0).performClick()
        screens.settle(500)
        details("李村水利完工", 0)
        screens.back()
        screens.tap("西禾区")
        waitFor("西禾区", "桃村", "李村", "桃村田间道路", "李村农田水利")
        assertEquals(AllOrgAndProjectByAreasActivity::class.java, screens.top().javaClass)
        screens.tap("李村农田水利")
        waitFor("李村农田水利", "赵监理")
        assertEquals(AllReportByPidActivity::class.java, screens.top().javaClass)
        rows(R.id.recyclerview_reports, 3)
    }

    @Test
    fun districtOverviewOpensAVillagesProjects() {
        loginAs("district")
        open(Main3Activity::class.java)
        waitFor("柳村", "杨村")
        screens.tap("柳村")
        waitFor("柳村高标准农田建设", "柳村灌渠改造")
        assertEquals(AllProjectByAreasActivity::class.java, screens.top().javaClass)
        rows(R.id.recyclerview_reports, 2)
        (screens.top() as AllProjectByAreasActivity).getProjectDailyReports(null, null, null, 999999)
        // After the screen's loader is called directly with nulls and 999999, the empty view must
        // still be GONE.
        screens.settle(1000)
        assertEquals(View.GONE, screens.top().findViewById<View>(R.id.emptyView2).visibility)
    }

    @Test
    fun newestReportsOpenTheirDetails() {
        loginAs("jianli")
        open(MainActivity::class.java)
        rows(R.id.smrw, 6)
        screens.tap("赵监理")
        details("土地整治进入验收准备", 1)
    }

    @Test
    fun villageProjectsOpenTheirReportsAndMedia() {
        loginAs("village")
        open(Main4Activity::class.java)
        waitFor("柳村高标准农田建设", "柳村灌渠改造")
        rows(R.id.recyclerview_reports, 2)
        screens.tap("柳村灌渠改造")
        waitFor("赵监理")
        screens.tap("赵监理")
        details("渠道衬砌厚度不足，需返工", 2)
    }

    private fun drag(dy: Float) {
        // Moves the list to its end first. An upward drag goes to the bottom, which loads the next
        // page; a downward drag goes to the top, which refreshes.
        list(R.id.recyclerview_reports).scrollBy(0, if (dy < 0) 100000 else -100000)
        val layout = screens.top().findViewById<View>(R.id.refreshLayout)
        // Down, move and up at x 100 are sent to the refresh layout, and a negative dy moves the
        // finger up.
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 300f, MotionEvent.ACTION_MOVE to 300f + dy, MotionEvent.ACTION_UP to 300f + dy)) {
            layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100f, y, 0))
        }
        screens.settle(300)
        // Advances the main looper 600 ms so work the gesture posted with a delay gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
    }

    @Test
    fun reportsPageOnLoadMoreAndRefreshReloadsTheFirstPage() {
        // Extra reports on pid 2001 give the project a further page: 6 rows on the first load and
        // 8 after one load-more.
        for (i in 1..3) report(2001, 10201, "追加日报$i", 70)
        loginAs("village")
        open(AllReportByPidActivity::class.java, "pid" to 2001L, "name" to "柳村高标准农田建设")
        rows(R.id.recyclerview_reports, 6)
        drag(-200f)
        rows(R.id.recyclerview_reports, 8)
        drag(200f)
        // A refresh goes back to the first 6 rows, and repeating the cycle checks that loading
        // more still works after a refresh.
        rows(R.id.recyclerview_reports, 6)
        drag(-200f)
        rows(R.id.recyclerview_reports, 8)
        drag(200f)
        rows(R.id.recyclerview_reports, 6)
        backendAnswers("{\"code\":1001}")
        for (dy in listOf(-200f, -200f, 200f, 200f)) drag(dy)
        // Both load-more calls ask for page 2 and both refreshes ask for page 1, so a refused page
        // does not advance the counter.
        assertEquals(listOf("2", "2", "1", "1"), refused.map { Regex("[?&]page=(\\d+)").find(it)!!.groupValues[1] })
    }
}
