/*
 * Covers first launch and login: the privacy dialog, each role's main screen and tabs, refused and
 * failed logins, and auto-login from saved credentials. logIn fills the form of a fresh
 * LoginActivity and taps its button. tabs reads the titles of the TabLayout that sits directly
 * under the top screen's content root. The auto-login tests start from loginAs and then alter or
 * watch what StartActivity sends.
 */
package com.garsalio.ny

import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.garsalio.ny.activity.StartActivity
import com.sj.core.utils.SharedPreferencesUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class StartTest : AppTest() {
    @Test
    fun firstLaunchShowsPrivacyTextsAndAgreeOpensLogin() {
        open(StartActivity::class.java)
        waitFor("用户协议和隐私政策", "同意")
        screens.tap("《隐私政策》")
        waitFor("隐私政策", "我们收集的信息")
        screens.back()
        screens.tap("《用户协议》")
        waitFor("用户协议")
        screens.back()
        screens.tap("同意")
        assertEquals(LoginActivity::class.java, screens.top().javaClass)
    }

    @Test
    fun cancelLeaves() {
        open(StartActivity::class.java)
        waitFor("不同意")
        screens.tap("不同意")
        // Declining must finish the splash, leaving no activity on top.
        assertTrue(screens.top() == null)
    }

    private fun logIn(name: String, password: String) {
        open(LoginActivity::class.java)
        screens.type("edt_username", name)
        screens.type("edt_password", password)
        screens.tap("bt_login")
    }

    private fun tabs(): List<String> {
        val main = screens.top().findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        // single demands exactly one TabLayout among the root's direct children; a nested one or a
        // second one makes it throw.
        val tabs = (0 until main.childCount).map { main.getChildAt(it) }.filterIsInstance<TabLayout>().single()
        return (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() }
    }

    @Test
    fun eachRoleLogsInToItsMainScreenAndTabs() {
        val roles = listOf(
            Triple("city", Main3Activity::class.java, "区域概况 最新日报 工作台 通知"),
            Triple("district", Main3Activity::class.java, "区域概况 最新日报 工作台 通知"),
            Triple("village", Main4Activity::class.java, "项目 工作台 通知"),
            Triple("jianli", MainActivity::class.java, "日报 考勤 通知"),
            Triple("labour", MainActivityNMG::class.java, "考勤 打卡记录 通知"))
        for ((name, screen, titles) in roles) {
            logIn(name, "123456")
            waitFor()
            assertEquals(name, screen, screens.top().javaClass)
            assertEquals(name, titles, tabs().joinToString(" "))
            // Every tab opens again after the others, with its rows once.
            (tabs() + tabs().reversed()).forEach { screens.tap(it) }
            screens.tap("通知")
            waitFor("通知公告")
            if (name == "city") {
                screens.tap("最新日报")
                // There must be six rows even after every tab was opened twice, so revisiting the
                // tab must not add rows.
                assertEquals(6, screens.top().findViewById<RecyclerView>(R.id.smrw).adapter!!.itemCount)
            }
        }
    }

    @Test
    fun loginRefusesAnEmptyFieldAndAWrongPassword() {
        logIn("city", "")
        assertEquals("请输入用户名和密码", toast())
        logIn("city", "654321")
        waitFor()
        // The wrong password brings the error toast and keeps the login screen on top.
        assertEquals("用户名或密码错误", toast())
        assertEquals(LoginActivity::class.java, screens.top().javaClass)
    }

    @Test
    fun loginWithTheBackendDownShowsTheNetError() {
        server.stop()
        logIn("city", "123456")
        assertEquals(app.getString(R.string.net_error), toast())
    }

    @Test
    fun savedLoginLogsInAfterTheSplash() {
        loginAs("village")
        open(StartActivity::class.java)
        waitFor("项目", "工作台")
        assertEquals(Main4Activity::class.java, screens.top().javaClass)
    }

    @Test
    fun failedAutoLoginGoesToTheLogin() {
        loginAs("city")
        // Overwriting the saved pwd makes the stored login fail when the splash sends it.
        SharedPreferencesUtil.save(app, "pwd", "654321")
        open(StartActivity::class.java)
        waitFor("bt_login")
        assertEquals("自动登录失效，请重新登录", toast())
    }

    @Test
    fun autoLoginSendsThePasswordInTheBodyNotTheUrl() {
        loginAs("city")
        backendAnswers("{\"code\":1001}")
        open(StartActivity::class.java)
        waitFor("bt_login")
        // refused must hold only the request line POST /user/login, with no query string, so the
        // password can travel only in the body.
        assertEquals(listOf("POST /user/login"), refused)
    }

    @Test
    fun leavingTheSplashEarlyOpensNothing() {
        loginAs("city")
        open(StartActivity::class.java)
        screens.back()
        // Even after settling for 2500 ms following back, no screen may open.
        screens.settle(2500)
        assertNull(screens.top())
    }
}
