/*
 * Runs ApiClient, OfflineSyncManager and TelephonyWebSocketClient against the HTTP server that
 * CrmStubServer starts on a local port. Its URL is set in the session before each test, and the
 * server is shut down after. Tests sign in with ApiClient.login, store the token with saveSession
 * and usually register the device, because later calls read both from the session. The device id
 * is rewritten in shared preferences so one run can act as two phones. Failure cases point the
 * session at a port that was just closed.
 */
package com.lanravo.companion.data.remote

import android.content.Context
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.lanravo.companion.data.local.CrmDatabaseHelper
import com.lanravo.companion.data.local.SessionManager
import com.lanravo.companion.data.model.CallDirection
import com.lanravo.companion.data.model.CallEventPayload
import com.lanravo.companion.data.model.CallStatus
import com.lanravo.companion.data.model.DeviceAlreadyLinkedException
import com.lanravo.companion.data.model.LeadEntity
import com.lanravo.companion.sync.OfflineSyncManager
import com.lanravo.companion.websocket.TelephonyWebSocketClient
import com.lanravo.crmstub.CrmStubServer
import java.net.ServerSocket
import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * ApiClient, OfflineSyncManager and TelephonyWebSocketClient against the web CRM stand-in in stubs/.
 */
@RunWith(RobolectricTestRunner::class)
class WebCrmClientTest {

    private val app = RuntimeEnvironment.getApplication()
    private val session = SessionManager(app)
    /**
     * The tests change serverUrl partway through and expect the next call to use it, so ApiClient
     * is expected to read the session on each request.
     */
    private val api = ApiClient(app)
    private val crm = CrmStubServer()
    private val leadPhone = "+919840012345"

    @Before
    fun startCrm() {
        // start() returns the base URL that the session and the raw crmPost requests use.
        session.serverUrl = crm.start()
    }

    @After
    fun stopCrm() {
        crm.shutdown()
    }

    @Test
    fun signInChecksThePasswordAndAnUnreachableServerIsAFailure() = runBlocking {
        // A wrong password fails with the server's message, not a generic error.
        assertEquals("Invalid email or password.", api.login(EMAIL, "wrong").exceptionOrNull()?.message)
        signIn()
        assertTrue(api.checkDeviceAuthorization().getOrThrow())

        // Nothing listens at this URL, so login and the device check must come back as failures
        // rather than throw.
        session.serverUrl = closedPortUrl()
        assertTrue(api.login(EMAIL, PASSWORD).isFailure)
        assertTrue(api.checkDeviceAuthorization().isFailure)
    }

    @Test
    fun oneLinkedDevicePerUserAndReplacingRevokesTheOldOne() = runBlocking {
        // The device is not registered, so pairing below is this user's first link.
        signIn(registerDevice = false)
        useDevice("DEV-OLD")
        // The pairing token comes from the CRM's pairing endpoint; pairing returns a token and the
        // user.
        val old = api.pairDevice(linkCompanion(), replaceOldDevice = false).getOrThrow()
        assertEquals("Priya Raman", old.user.name)

        session.saveSession(old.token, old.user, true)
        // A fresh pairing token, requested with the old device's session.
        val token = linkCompanion()
        useDevice("DEV-NEW")
        // A second device without replaceOldDevice is refused, and the exception names the linked
        // device.
        val linked = api.pairDevice(token, replaceOldDevice = false).exceptionOrNull() as DeviceAlreadyLinkedException
        assertEquals("DEV-OLD" to old.deviceName, linked.existingDeviceId to linked.existingDeviceName)
        // Replacing succeeds with the same token, and the new device's session is then authorized.
        val replacing = api.pairDevice(token, replaceOldDevice = true).getOrThrow()
        session.saveSession(replacing.token, replacing.user, true)
        assertTrue(api.checkDeviceAuthorization().getOrThrow())

        useDevice("DEV-OLD")
        session.saveSession(old.token, old.user, true)
        // The old device's token now gets false rather than a failure. Re-registering it throws
        // because the new device holds the link.
        assertFalse(api.checkDeviceAuthorization().getOrThrow())
        assertTrue(api.registerDevice().exceptionOrNull() is DeviceAlreadyLinkedException)
    }

    @Test
    fun flushSyncsLeadCallsDropsOtherNumbersAndKeepsCallsWhileOffline() = runBlocking {
        signIn()
        val db = CrmDatabaseHelper(app)
        // The created lead comes back with the server's id, replacing "local", so queued calls can
        // be matched to it.
        db.upsertLead(api.createLead(LeadEntity(id = "local", name = "Kavya Iyer", phone = leadPhone)).getOrThrow())
        db.queueCallEvent(callEvent("C-1", leadPhone))
        // This number has no lead.
        db.queueCallEvent(callEvent("C-2", "+919000000000"))
        // The socket client gets empty callbacks and is never connected in this test.
        val sync = OfflineSyncManager(app, TelephonyWebSocketClient(session.getDeviceId(), { _, _ -> }, { _, _, _ -> }))

        // One event is synced and the non-lead event is dropped, since nothing stays pending.
        assertEquals(1, flush(sync))
        assertEquals(0, sync.getPendingCount())
        val call = api.fetchCallHistory().getOrThrow().single()
        // The app's OUTGOING and COMPLETED are expected back from the server as OUTGOING and
        // ANSWERED.
        assertEquals(listOf("C-1", "OUTGOING", "ANSWERED"), listOf(call.callId, call.direction, call.status))
        assertTrue(db.getAllCallHistory().single().isSynced)

        db.queueCallEvent(callEvent("C-3", leadPhone))
        session.serverUrl = closedPortUrl()
        // Offline, the flush reports 0 and the new event stays queued.
        assertEquals(0, flush(sync))
        assertEquals(1, sync.getPendingCount())
    }

    @Test
    fun socketCarriesDialRequestsAndCallEventsAndReconnectsAfterADrop() = runBlocking {
        signIn()
        val states = LinkedBlockingQueue<Boolean>()
        val dials = LinkedBlockingQueue<Triple<String, String, String?>>()
        // states records each connected or disconnected change, and dials records each dial
        // request pushed by the CRM.
        val socket = TelephonyWebSocketClient(session.getDeviceId(), { up, _ -> states.add(up) }, { id, phone, name -> dials.add(Triple(id, phone, name)) })
        socket.connect(session.serverUrl, "")
        assertEquals(true, states.poll(10, TimeUnit.SECONDS))

        // Posting to the dial endpoint makes the CRM push a dial request over the socket, with a
        // call id the CRM chooses.
        crmPost("/api/telephony/dial", """{"phoneNumber":"$leadPhone","contactName":"Kavya Iyer"}""")
        val (callId, phone, name) = dials.poll(10, TimeUnit.SECONDS)!!
        assertEquals(leadPhone to "Kavya Iyer", phone to name)
        // The call event reuses that call id, so the CRM can store it as the dialled call with its
        // 42 s duration.
        socket.sendCallEvent(callEvent(callId, phone))
        assertEquals(listOf("OUTGOING" to 42), awaitCall(callId).let { listOf(it.direction to it.durationSeconds) })

        // The CRM drops the link; once the device may connect again the client is back by itself.
        api.disconnectDevice().getOrThrow()
        // Disconnecting the device on the CRM side closes the socket, reported as false.
        assertEquals(false, states.poll(10, TimeUnit.SECONDS))
        api.registerDevice().getOrThrow()
        // After the device is registered again, reconnection must happen within two reconnect
        // delays without any call from the test.
        assertEquals(true, states.poll(2 * TelephonyWebSocketClient.RECONNECT_DELAY_MS, TimeUnit.MILLISECONDS))
        socket.disconnect()
        assertFalse(socket.isConnected())
    }

    private suspend fun signIn(registerDevice: Boolean = true) {
        val login = api.login(EMAIL, PASSWORD).getOrThrow()
        // The session is saved with remember = true, and registration is asserted unless the test
        // asks to skip it.
        session.saveSession(login.token, login.user, true)
        if (registerDevice) assertTrue(api.registerDevice().getOrThrow())
    }

    private fun useDevice(id: String) {
        // commit() writes synchronously, so the next request already sends the new id.
        app.getSharedPreferences("lanravo_prefs", Context.MODE_PRIVATE).edit().putString("device_id", id).commit()
    }

    /** The web CRM user's "Link Companion", made with the signed-in session. */
    private fun linkCompanion(): String = crmPost("/api/devices/pairing-token", "{}").get("pairingToken").asString

    private fun crmPost(path: String, json: String): JsonObject {
        val request = Request.Builder().url(session.serverUrl + path).post(json.toRequestBody()).build()
        // The body is parsed as a JSON object; an empty or non-JSON reply throws here.
        return api.httpClient.newCall(request).execute().use { JsonParser.parseString(it.body!!.string()).asJsonObject }
    }

    private fun flush(sync: OfflineSyncManager): Int {
        // flushQueue reports through a callback, so a latch waits up to 30 s. A result of -1 would
        // mean the callback never ran.
        val done = CountDownLatch(1)
        var synced = -1
        sync.flushQueue(session.serverUrl) { synced = it; done.countDown() }
        assertTrue(done.await(30, TimeUnit.SECONDS))
        return synced
    }

    /** A socket message is stored by the CRM on its own thread, so the history is polled briefly. */
    private suspend fun awaitCall(callId: String) = (1..100).firstNotNullOf {
        // Up to 100 tries 50 ms apart, about 5 s; firstNotNullOf throws if the call never appears.
        api.fetchCallHistory().getOrThrow().firstOrNull { it.callId == callId } ?: run { Thread.sleep(50); null }
    }

    /**
     * Binding port 0 gets a free port and closing it right away leaves nothing listening there.
     */
    private fun closedPortUrl() = "http://127.0.0.1:" + ServerSocket(0).use { it.localPort }

    /**
     * Every test event is an outgoing COMPLETED call of 42 s starting now.
     */
    private fun callEvent(callId: String, phone: String) = CallEventPayload(
        callId = callId, deviceId = session.getDeviceId(), phoneNumber = phone,
        direction = CallDirection.OUTGOING, status = CallStatus.COMPLETED,
        startedAt = System.currentTimeMillis(), durationSeconds = 42
    )

    private companion object {
        const val EMAIL = "priya.raman@lanravo.example"
        const val PASSWORD = "Companion#2024"
    }
}
