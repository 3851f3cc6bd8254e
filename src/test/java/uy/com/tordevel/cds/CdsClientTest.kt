/*
 * Robolectric tests that drive CDSClient against the shared CdsStandInServer and check answers,
 * session handling and error flags. Each test builds a client with start(), with base and tracing
 * URLs at that server, service 6 and frontend 1202, and runs calls through request(), a
 * CdsRequestHandler for system 5 carrying a session, as the app does. Client state lives in the
 * ApiUsers and ApiConfiguration singletons and in CdsDatabase, so setUp closes the old database
 * and clears in-memory sessions. The server is one shared object, so its sessions and events are
 * read relative to their current size or last entry.
 */
package uy.com.tordevel.cds

import android.app.Application
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.cds.CdsStandInServer
import uy.com.tordevel.cds.api.ApiConfiguration
import uy.com.tordevel.cds.api.ApiUsers
import uy.com.tordevel.cds.callback.ApiCallback
import uy.com.tordevel.cds.enums.TypeOfSession
import uy.com.tordevel.cds.filter.ContentFilter
import uy.com.tordevel.cds.filter.ContentType
import uy.com.tordevel.cds.filter.EpgFilter
import uy.com.tordevel.cds.models.ApiError
import uy.com.tordevel.cds.models.CdsContent
import uy.com.tordevel.cds.models.DataResponse
import uy.com.tordevel.cds.models.Session
import uy.com.tordevel.cds.persistance.CdsDatabase
import uy.com.tordevel.cds.service.Data
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CdsClientTest {
    private val server = CdsStandInServer.shared
    private val anonymous = Session(frontendId = 1202)
    private fun user(id: String, jwt: String? = null) =
        Session(frontendId = 1202, typeOfSession = TypeOfSession.USER.value, userId = id, client = "lua", accessToken = jwt, deviceId = "lua")

    private lateinit var client: CDSClient

    private fun start() = CDSClientBuilder().withContext(RuntimeEnvironment.getApplication()).addBaseUrl(server.url)
        .addTracingUrl(server.url).addUserAgent("test").addServiceConfig(6, "secret").addFrontendId(1202)
        .addApiKey("YOUR_API_KEY").init()

    /** As CdsManager runs each call: through a request handler with the app's session info. */
    private fun <T> request(session: Session = anonymous, refresh: suspend () -> Boolean = { false }, op: suspend () -> Data<T>) =
        runBlocking {
            // refresh is the token operation; its default returns false, so no refresh succeeds
            // unless a test says otherwise, and runBlocking holds the test thread until the
            // handler, retries included, has answered.
            CdsRequestHandler.Builder<T>().setSystem(5).setOperation(op).setTokenOperation(refresh).addSessionInfo(session).build().getData()
        }

    /**
     * These casts throw ClassCastException, failing the test, when the call gave the other
     * outcome.
     */
    private fun <T> Data<T>.value() = (this as Data.Success<T>).data
    private fun Data<*>.error(): ApiError = (this as Data.Error<*>).error

    @Before
    fun setUp() {
        (ApiUsers.dbManager as? CdsDatabase)?.close()
        client = start()
        // Cleared after start(), since start can restore a stored session, as the first test
        // shows; each test thus begins without one.
        ApiUsers.serviceSessions.clear()
    }

    @Test
    fun sessionAndConfigurationAreRestoredAtStart() {
        val config = request { client.getConfigurationSynced(5, 6) }.value()
        val token = ApiUsers.getToken(6)
        val dao = (ApiUsers.dbManager as CdsDatabase).configurationDao
        // Polls up to 50 × 100 ms (5 s) for a configuration row, since the restart below must find
        // it in the database.
        repeat(50) { if (dao.getAll().isEmpty()) Thread.sleep(100) }
        (ApiUsers.dbManager as CdsDatabase).close()

        ApiUsers.serviceSessions.clear()
        (ApiConfiguration::class.java.getDeclaredField("configs").apply { isAccessible = true }.get(ApiConfiguration) as MutableMap<*, *>).clear()
        client = start()

        assertEquals(token, ApiUsers.getToken(6))
        assertEquals(config, client.getCachedConfiguration(6))
        val sessions = server.sessions.size
        assertEquals("Canal Uno", request { client.getChannel(5, 6, "ch-uno") }.value().fantasyName)
        // An unchanged server session count shows the restored token was used instead of a new
        // session.
        assertEquals(sessions, server.sessions.size)
    }

    @Test
    fun catalogueQueryFiltersAndPages() {
        // paging(1, 1) asks for a one-item page; count below is the total of matches (2), while
        // data holds only that page.
        val filter = ContentFilter.ContentFilterBuilder().contentType(ContentType.VIDEO).genre("Cine").paging(1, 1)
        val page = request { client.getContents(5, 6, filter.orderBy("fecha_creado").build()) }.value()
        assertEquals(2, page.count)
        assertEquals(listOf("vid-b"), page.data!!.map { it.publicId })
        assertTrue(page.data!![0].isVideo)
    }

    @Test
    fun callsOfTheAppAnswerFromTheData() {
        val epg = request { client.getEpg(5, 6, EpgFilter.EpgFilterBuilder().baseDate("2025-03-04").build()) }.value()
        assertEquals(listOf(2, 1, 1), epg.data!!.map { it.epg!!.size }.sortedDescending())
        val programmes = request { client.getEpgByChannelId(5, 6, 1, EpgFilter.EpgFilterBuilder().baseDate("2025-03-04").build()) }.value()
        assertEquals(listOf("20250304000000", "20250304120000"), programmes.data!!.map { it.startDate })
        assertEquals(listOf("ch-uno", "vid-b", null), request { client.getBanners(5, 6, 1) }.value().map { it.content?.publicId })
        assertEquals(3, request { client.getListSynced(5, 6, 1) }.value().contents!!.size)
        assertEquals("http://127.0.0.1/uno.m3u8", request { client.getUrl(5, 6, "ch-uno") }.value().url!!.url)
        request { client.postPlaybackEvent(5, 6, "play", mapOf("contenido_id" to "1")) }.value()
        // Compared with the last recorded event, since the shared server keeps events from earlier
        // tests.
        assertEquals("play", server.events.last()["accion"])
        val token = ApiUsers.getToken(6)
        // After the session ends, the token is gone from the server and no session is left for
        // service 6.
        runBlocking { client.endSessionSynced(5, 6) }.value()
        assertTrue(token !in server.sessions && ApiUsers.getSession(6) == null)
    }

    @Test
    fun anonymousSessionIsPromotedForTheUser() {
        request { client.getChannel(5, 6, "ch-uno") }
        val ana = user("ana")
        val authorizations = request(ana) { client.getUserAuthorizations(5, 6, "ana", "lua", "lua") }.value()
        assertEquals("ORG_A", authorizations.data!!.single().organization)
        assertTrue(!ApiUsers.getSession(6)!!.isAnonymous)
        // ch-dos, refused to the anonymous session in errorsCarryTheFlagsTheAppReads, now yields
        // its URL for the promoted session.
        assertEquals("http://127.0.0.1/dos.mpd", request(ana) { client.getUrl(5, 6, "ch-dos") }.value().url!!.url)
    }

    @Test
    fun expiredSessionIsRecreatedAndTheRequestRetried() {
        request { client.getChannel(5, 6, "ch-uno") }
        val old = ApiUsers.getToken(6)
        // With the token invalid on the server, the handler must open a new session and retry, so
        // the call still returns all 3 channels.
        server.expireSessions()
        assertEquals(3, request { client.getChannels(5, 6) }.value().count)
        assertNotEquals(old, ApiUsers.getToken(6))
    }

    @Test
    fun errorsCarryTheFlagsTheAppReads() {
        assertTrue(request { client.getUrl(5, 6, "ch-dos") }.error().isAuthRestriction)
        assertTrue(request { client.getChannel(5, 6, "nada") }.error().notFound)
        // Cleared so the next call opens a fresh session as beto instead of reusing the anonymous
        // one.
        ApiUsers.serviceSessions.clear()
        assertTrue(request(user("beto")) { client.getUrl(5, 6, "ch-dos") }.error().isAuthRestriction)
        // Cleared again, so this call runs with a second fresh beto session after the one opened
        // just above.
        ApiUsers.serviceSessions.clear()
        assertTrue(request(user("beto")) { client.getChannels(5, 6) }.error().hasMultipleSessionsOrDevices)
    }

    @Test
    fun invalidJwtAsksForATokenRefresh() {
        val expired = "e30.eyJleHAiOjF9.c2ln"
        var refreshes = 0
        // refreshes counts token-refresh attempts; the lambda returns false, so every refresh
        // fails and the error must come back flagged as an invalid JWT.
        val result = request(user("ana", expired), { refreshes++; false }) { client.getChannels(5, 6) }
        assertTrue(result.error().isJwtInvalid)
        assertTrue(refreshes > 0)
    }

    @Test
    fun userListKeepsTheLastAddedFirst() {
        request(user("ana")) { client.addContentToUserList(5, 6, "favoritos", 4) }
        request(user("ana")) { client.addContentToUserList(5, 6, "favoritos", 5) }
        // Each add puts its item first, so 5, added last, leads.
        assertEquals(listOf(5, 4), request(user("ana")) { client.getUserList(5, 6, "favoritos") }.value().contents!!.map { it.id })
        val removed = request(user("ana")) { client.removeContentFromUserList(5, 6, "favoritos", 5) }.value()
        assertEquals(listOf(4), removed.contents!!.map { it.id })
    }

    @Test
    fun callbacksGetTheAnswerOrTheAuthFailure() {
        request { client.getChannel(5, 6, "ch-uno") }
        val answers = mutableListOf<Any?>()
        // answers is shared by both calls, so the second assertion sees the first call's answer
        // followed by the new one.
        fun contents(): List<Any?> {
            val done = CountDownLatch(1)
            client.getContents(5, 6, ContentFilter.ContentFilterBuilder().contentType(ContentType.EVENT).build(), object : ApiCallback<DataResponse<CdsContent>> {
                override fun onAuthFailed() = answers.add("auth").let { done.countDown() }
                override fun onError(error: ApiError?) = answers.add(error).let { done.countDown() }
                override fun onResponse(response: DataResponse<CdsContent>?) = answers.add(response!!.data!!.single().publicId).let { done.countDown() }
            })
            // The wait's result is ignored; on a timeout answers stays short and the assertion
            // below fails.
            done.await(10, TimeUnit.SECONDS)
            return answers
        }
        assertEquals(listOf("ev-final"), contents())
        server.expireSessions()
        // Unlike request() in expiredSessionIsRecreatedAndTheRequestRetried, the callback form
        // answers onAuthFailed once the session has expired.
        assertEquals(listOf("ev-final", "auth"), contents())
    }
}
