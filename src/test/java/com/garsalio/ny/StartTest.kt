package com.garsalio.ny

import com.garsalio.ny.activity.StartActivity
import org.junit.Assert.assertEquals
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
        assertTrue(screens.top() == null)
    }
}
