/*
 * Runs the real app under Robolectric against a local HTTP backend that each test starts afresh.
 * startServer points the app's base URL at that backend and records uncaught exceptions from any
 * thread. stopServer shuts it down and fails the test if any exceptions were recorded. Subclasses
 * seed data with call(), log in with loginAs(), open screens, and then poll the shown text with
 * waitFor or reach.
 */
package com.garsalio.ny

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import com.garsalio.ny.common.ProjectData
import com.garsalio.ny.entity.User
import com.garsalio.ny.run.Screens
import com.garsalio.ny.utils.SharedPreferencesUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpServer
import com.sj.core.utils.SharedPreferencesUtil
import java.io.Serializable
import java.net.InetSocketAddress
import java.net.URL
import java.net.URLEncoder
import java.util.Collections
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import stub.server.StubServer

/** The app's tests: a fresh backend stand-in for each test, and the screens used as a person would. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: StubServer
    val screens = Screens()
    val app = RuntimeEnvironment.getApplication()

    /** What escaped a thread of the app's: on Android the app would have crashed. */
    private val crashes = mutableListOf<Throwable>()

    @Before
    fun startServer() {
        // Replaces the handler for the whole JVM, so an exception escaping any background thread
        // is recorded rather than lost.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes.add(e) }
        server = StubServer.start(0)
        // RestCreator.resolve appends relative paths to this base, hence the trailing slash. init
        // must read the property after this runs.
        System.setProperty("api.host", "http://127.0.0.1:${server.port()}/")
    }

    private var refusing: HttpServer? = null

    @After
    fun stopServer() {
        // Both servers stop before the crash check, so a failing test still frees its port.
        server.stop()
        refusing?.stop(0)
        assertTrue("the app crashed: $crashes", crashes.isEmpty())
    }

    /** The calls that backendAnswers answered, as "GET /path?query". */
    val refused: MutableList<String> = Collections.synchronizedList(mutableListOf())

    /** From now on the backend answers every call with this body, a refusal such as {"code":1001} (server.stop(): it is down). */
    fun backendAnswers(body: String) {
        server.stop()
        // Binds the stopped server's port, so the base URL the app already holds now reaches this
        // server.
        refusing = HttpServer.create(InetSocketAddress(server.port()), 0).apply {
            // requestURI keeps the query string, which lets a test read parameters such as page
            // back from refused.
            createContext("/") { ex ->
                refused.add("${ex.requestMethod} ${ex.requestURI}")
                val bytes = body.toByteArray()
                // Status 200, so RxRestClient passes the body on and the app itself has to handle
                // the refusal code.
                ex.sendResponseHeaders(200, bytes.size.toLong())
                ex.responseBody.use { it.write(bytes) }
            }
            start()
        }
    }

    /** A backend call, as plain HTTP, to set up or check what the backend holds. */
    fun call(path: String, vararg params: Pair<String, Any>): JsonObject {
        // Values are URL-encoded and keys go in as given. The call goes straight to the backend,
        // not through the app.
        val query = params.joinToString("&") { it.first + "=" + URLEncoder.encode(it.second.toString(), "UTF-8") }
        return Gson().fromJson(URL("http://127.0.0.1:${server.port()}/$path?$query").readText(), JsonObject::class.java)
    }

    /** Keeps the user as a login does: in ProjectData and saved with its password for the next launch. */
    fun loginAs(name: String): User {
        val user = Gson().fromJson(call("user/login", "username" to name, "password" to "123456")["result"], User::class.java)
        // Screens take the uid from here, so loginAs must run before open().
        ProjectData.getInstance().userInfo = user
        SharedPreferencesUtils.saveLogin(app, user)
        SharedPreferencesUtil.save(app, "pwd", "123456")
        return user
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> open(type: Class<T>, vararg extras: Pair<String, Serializable>): T {
        val intent = Intent(app, type)
        extras.forEach { intent.putExtra(it.first, it.second) }
        return screens.launch(intent) as T
    }

    /** Waits for the app's background work until the screen shows all the texts. */
    fun waitFor(vararg texts: String): String = until(texts) {}

    /** Scrolls the screen down (or up), as a finger would, until it shows all the texts; data may still be arriving. */
    fun reach(vararg texts: String, down: Boolean = true): String = until(texts) {
        // Scrolls the first root that holds a visible scrollable view. If none can move further,
        // the round just waits.
        screens.roots().firstNotNullOfOrNull { scroller(it, down) }?.let { screens.scroll(it, down) }
    }

    /** Lets the app work until the screen shows all the texts, doing the next step after each look that misses one. */
    private fun until(texts: Array<out String>, next: () -> Unit): String {
        var shown = ""
        // At most 100 rounds of settle(50) and a look; after that the test fails and shows the
        // last text.
        for (i in 0 until 100) {
            screens.settle(50)
            shown = screens.show()
            if (texts.all { shown.contains(it) }) return shown
            // Runs only after a miss. waitFor passes an empty step and simply waits, while reach
            // scrolls one step per round.
            next()
        }
        assertTrue("expected ${texts.toList()} on:\n$shown", false)
        return shown
    }

    /** Scrolls down to the view with the id, then taps it. */
    fun reachAndTap(id: String) {
        // The text "[id]" in screens.show() is taken to mean the view is on screen.
        reach("[$id]")
        screens.tap(id)
    }

    private fun scroller(view: View, down: Boolean): View? = when {
        // Hidden views and views with no visible part are skipped along with their whole subtree.
        !view.isShown || !view.getGlobalVisibleRect(Rect()) -> null
        // 1 asks about content below and -1 about content above. The first match depth-first wins,
        // so an outer scroller comes before an inner one.
        view.canScrollVertically(if (down) 1 else -1) -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { scroller(view.getChildAt(it), down) }
        else -> null
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()
}
