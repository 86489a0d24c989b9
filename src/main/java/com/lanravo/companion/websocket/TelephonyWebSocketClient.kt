package com.lanravo.companion.websocket

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.lanravo.companion.data.model.CallEventPayload
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/**
 * The phone's live link to the web CRM at <serverUrl>/ws/telephony, identified by deviceId. Call
 * events go up as {"type":"CALL_EVENT","payload":{...}}; a {"type":"DIAL_REQUEST"} from the CRM
 * reaches onDialDispatchRequested. Both callbacks run on OkHttp's background threads. A link that
 * drops or cannot be opened is retried after [RECONNECT_DELAY_MS] until disconnect() is called.
 */
class TelephonyWebSocketClient(
    private val deviceId: String,
    private val onConnectionStateChange: (Boolean, String) -> Unit,
    private val onDialDispatchRequested: (callId: String, phoneNumber: String, contactName: String?) -> Unit
) {

    companion object {
        private const val TAG = "LanraVoWebSocket"
        const val RECONNECT_DELAY_MS = 5000L
    }

    private val client = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .pingInterval(20, TimeUnit.SECONDS)
        .build()
    private val gson = Gson()
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    @Volatile private var webSocket: WebSocket? = null
    @Volatile private var connected = false
    @Volatile private var stopped = true
    private var reconnectJob: Job? = null
    var serverUrl = ""
        private set
    private var pairingCode = ""

    /**
     * Opens the link, replacing any earlier one. An unusable server URL is reported once and not
     * retried.
     */
    @Synchronized
    fun connect(serverUrl: String, pairingCode: String) {
        this.serverUrl = serverUrl.trim().trimEnd('/')
        this.pairingCode = pairingCode
        stopped = false
        reconnectJob?.cancel()
        closeCurrent()
        open()
    }

    /**
     * Closes the link for good: no reconnect follows and no state change is reported.
     */
    @Synchronized
    fun disconnect() {
        stopped = true
        reconnectJob?.cancel()
        closeCurrent()
    }

    fun isConnected(): Boolean = connected

    /**
     * Sent only while the link is up; otherwise the event stays in the caller's offline queue.
     */
    fun sendCallEvent(event: CallEventPayload) {
        val socket = webSocket
        if (!connected || socket == null) {
            Log.w(TAG, "Not connected; call event ${event.callId} left for the offline queue")
            return
        }
        val message = JsonObject().apply {
            addProperty("type", "CALL_EVENT")
            add("payload", gson.toJsonTree(event))
        }
        socket.send(gson.toJson(message))
    }

    private fun closeCurrent() {
        val socket = webSocket
        webSocket = null
        connected = false
        socket?.close(1000, "Closed by companion")
    }

    @Synchronized
    private fun open() {
        if (stopped) return
        val url = "$serverUrl/ws/telephony".toHttpUrlOrNull()?.newBuilder()
            ?.addQueryParameter("deviceId", deviceId)
            ?.addQueryParameter("pairingCode", pairingCode)
            ?.build()
        if (url == null) {
            onConnectionStateChange(false, "Invalid server URL: $serverUrl")
            return
        }
        webSocket = client.newWebSocket(Request.Builder().url(url).build(), Listener())
    }

    private fun scheduleReconnect() {
        synchronized(this) {
            if (stopped) return
            reconnectJob?.cancel()
            reconnectJob = scope.launch {
                delay(RECONNECT_DELAY_MS)
                open()
            }
        }
    }

    /**
     * Events from a socket that has since been replaced or closed on purpose are ignored. The
     * check takes the client's lock, so a socket that opens before open() has stored it waits for
     * it rather than being taken for a stale one.
     */
    private inner class Listener : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            synchronized(this@TelephonyWebSocketClient) {
                if (webSocket !== this@TelephonyWebSocketClient.webSocket) return
                connected = true
            }
            onConnectionStateChange(true, "Connected")
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            try {
                val json = JsonParser.parseString(text).asJsonObject
                if (json.get("type")?.asString == "DIAL_REQUEST") {
                    onDialDispatchRequested(
                        json.get("callId").asString,
                        json.get("phoneNumber").asString,
                        json.get("contactName")?.takeIf { !it.isJsonNull }?.asString
                    )
                }
            } catch (e: Exception) {
                Log.w(TAG, "Ignoring unreadable message: ${e.message}")
            }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(1000, null)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            dropped(webSocket, "Closed by server ($code)")
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            dropped(webSocket, response?.let { "Refused by server (${it.code})" } ?: (t.message ?: "Connection failed"))
        }

        private fun dropped(webSocket: WebSocket, message: String) {
            synchronized(this@TelephonyWebSocketClient) {
                if (webSocket !== this@TelephonyWebSocketClient.webSocket) return
                connected = false
            }
            onConnectionStateChange(false, message)
            scheduleReconnect()
        }
    }
}
