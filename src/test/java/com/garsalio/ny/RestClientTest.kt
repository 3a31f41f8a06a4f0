/*
 * Calls the login endpoint through RxRestClient with relative, slash-prefixed and absolute URLs,
 * by GET and by POST. It also checks that an unknown path or a stopped backend ends in an
 * IOException error.
 */
package com.garsalio.ny

import com.sj.core.net.RestCreator
import com.sj.core.net.Rx.RxRestClient
import java.io.IOException
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test

class RestClientTest : AppTest() {
    private fun client(url: String) =
        RxRestClient.create().url(url).params(hashMapOf("username" to "city", "password" to "123456")).build()

    private fun name(answer: String) = JSONObject(answer).getJSONObject("result").getString("userName")

    @Test
    fun relativeAndAbsoluteUrlsCarryTheQueryOrTheForm() {
        RestCreator.init(app)
        // The absolute form uses the test server's own port, so all three URLs reach the same
        // endpoint.
        for (url in listOf("user/login", "/user/login", "http://127.0.0.1:${server.port()}/user/login")) {
            assertEquals(url, "city", name(client(url).get().blockingFirst()))
        }
        assertEquals("city", name(client("user/login").post().blockingFirst()))
    }

    @Test
    fun anUnknownCallOrAStoppedBackendEndsInOnError() {
        RestCreator.init(app)
        // awaitDone caps each wait at 20 seconds before the error is asserted.
        client("user/nothing").get().test().awaitDone(20, TimeUnit.SECONDS).assertError(IOException::class.java)
        server.stop()
        client("user/login").post().test().awaitDone(20, TimeUnit.SECONDS).assertError(IOException::class.java)
    }
}
