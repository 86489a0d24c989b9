/*
 * Runs a long-lived foreground service that connects the phone's SIM telephony to a CRM server
 * over a WebSocket. onCreate builds everything once: a 30-second HTTP heartbeat loop, a caller
 * identity manager, the socket client, an offline sync manager bound to that client, and a call
 * manager whose events are sent to the socket only for known contacts. onStartCommand then shows
 * the foreground notification, connects the socket and registers the telephony listener, so it
 * relies on onCreate having run first. Bound components reach the service through LocalBinder and
 * get connection and call events through registerListeners until unregisterListeners clears them.
 */
package com.lanravo.companion.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Binder
import android.os.Build
import android.os.IBinder

import androidx.core.app.NotificationCompat

import com.lanravo.companion.R
import com.lanravo.companion.caller.CallerIdentificationManager
import com.lanravo.companion.data.local.SessionManager
import com.lanravo.companion.data.remote.ApiClient
import com.lanravo.companion.sync.OfflineSyncManager
import com.lanravo.companion.telephony.PhoneStateReceiver
import com.lanravo.companion.telephony.LanraVoCallManager
import com.lanravo.companion.ui.MainActivity
import com.lanravo.companion.websocket.TelephonyWebSocketClient

import java.util.UUID

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class LanraVoForegroundService : Service() {

    /**
     * Backing field for the read-only webSocketClient property; assigned once in onCreate.
     */
    private var wsClient: TelephonyWebSocketClient? = null
    var callManager: LanraVoCallManager? = null
        private set
    var syncManager: OfflineSyncManager? = null
        private set

    val webSocketClient: TelephonyWebSocketClient?
        get() = wsClient

    companion object {
        const val CHANNEL_ID = "lanravo_telephony_channel"
        const val NOTIFICATION_ID = 1001
        const val ACTION_START = "com.lanravo.companion.action.START"
        const val ACTION_STOP = "com.lanravo.companion.action.STOP"
        const val EXTRA_SERVER_URL = "extra_server_url"
        const val EXTRA_PAIRING_CODE = "extra_pairing_code"
    }

    private val binder = LocalBinder()
    /**
     * Only the heartbeat loop is launched in this scope, and onDestroy cancels that job rather
     * than the scope itself.
     */
    private val serviceScope = CoroutineScope(Dispatchers.IO + Job())
    private val phoneStateReceiver = PhoneStateReceiver()
    /**
     * Keeps onCreate from registering the receiver twice, and lets onDestroy unregister only after
     * a successful registration.
     */
    private var isReceiverRegistered = false
    private var apiClient: ApiClient? = null
    private var callerIdManager: CallerIdentificationManager? = null

    /**
     * Holds callbacks for one listener at a time: a second registerListeners call replaces the
     * first pair.
     */
    private var activeConnectionCallback: ((Boolean, String) -> Unit)? = null
    private var activeEventCallback: ((com.lanravo.companion.data.model.CallEventPayload) -> Unit)? = null
    private var serviceHeartbeatJob: Job? = null

    /**
     * Hands out the service instance itself, so a bound caller in the same process calls its
     * public members directly.
     */
    inner class LocalBinder : Binder() {
        fun getService(): LanraVoForegroundService = this@LanraVoForegroundService
    }

    override fun onBind(intent: Intent?): IBinder {
        return binder
    }

    override fun onCreate() {
        super.onCreate()
        createNotificationChannel()
        // Created before the heartbeat loop starts, so the loop's first tick already has a client
        // to call.
        apiClient = ApiClient(this)
        startServiceHeartbeatLoop()
        val deviceId = getOrCreateDeviceId()
        val identityManager = CallerIdentificationManager(this)
        identityManager.preloadSampleContactsIfEmpty()
        // Assigned before callManager is built because that manager's event lambda reads
        // callerIdManager on every call event.
        this.callerIdManager = identityManager
        
        // 1. Initialize WebSocket Client
        wsClient = TelephonyWebSocketClient(
            deviceId = deviceId,
            onConnectionStateChange = { connected, message ->
                updateNotification(if (connected) "Connected to LanraVo CRM" else "Disconnected: $message")
                activeConnectionCallback?.invoke(connected, message)
                
                // Auto flush offline events if connected
                if (connected) {
                    // Both fields are read when the callback fires, so each reconnect flushes the
                    // queue to the client's current serverUrl; if syncManager is still null,
                    // nothing is flushed.
                    wsClient?.let { syncManager?.flushQueue(it.serverUrl) }
                }
            },
            onDialDispatchRequested = { callId, target, contactName ->
                callManager?.initiateSimCall(callId, target, contactName)
            }
        )

        // 2. Initialize Sync Manager
        syncManager = OfflineSyncManager(this, wsClient!!)

        // 3. Initialize Call Manager
        callManager = LanraVoCallManager(this, deviceId
        ) { event ->
            // Verify contact identification before triggering payload over socket
            val caller = callerIdManager?.identifyCaller(event.phoneNumber)
            // Gives an id only for a known contact. An unknown number, or a known contact whose
            // contactId is blank, falls through to the exclusion branch below.
            val contactId = if (caller != null && caller.isKnownContact) caller.contactId else null

            // Events without a contact id are never sent over the socket, but they still reach the
            // UI callback at the end of this lambda.
            if (!contactId.isNullOrBlank()) {
                wsClient?.sendCallEvent(event)
                
                // Mark local record as synced if connected immediately
                if (wsClient?.isConnected() == true) {
                    // The record is marked synced only if the socket reports connected at this
                    // moment; otherwise it is not marked here. A new database helper is created
                    // for each event.
                    val db = com.lanravo.companion.data.local.CrmDatabaseHelper(this)
                    db.markEventsSynced(listOf(event.callId))
                }
            } else {
                // Logs the number that was excluded from socket dispatch.
                android.util.Log.i("LanraVoService", "Call event for unsaved number ${event.phoneNumber} excluded from socket dispatch.")
            }
            
            // Broadcast to local UI
            activeEventCallback?.invoke(event)
        }

        // Register broadcast receiver for phone state and outgoing call broadcasts
        if (!isReceiverRegistered) {
            // Phone state changes and outgoing call broadcasts both go to the same receiver
            // instance.
            val filter = IntentFilter().apply {
                addAction(android.telephony.TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                addAction(Intent.ACTION_NEW_OUTGOING_CALL)
            }
            // The exported flag is available from API 33; older versions use the two-argument
            // call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(phoneStateReceiver, filter, Context.RECEIVER_EXPORTED)
            } else {
                registerReceiver(phoneStateReceiver, filter)
            }
            isReceiverRegistered = true
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // STOP removes the notification and returns START_NOT_STICKY, so the system does not
        // restart the service. Any other action, or a null intent, takes the connect path below.
        if (intent?.action == ACTION_STOP) {
            stopForeground(STOP_FOREGROUND_REMOVE)
            stopSelf()
            return START_NOT_STICKY
        }

        // A sticky restart, or a start from PhoneStateReceiver, carries no server URL, so it falls
        // back to the session's setting; the pairing code falls back to none.
        val serverUrl = intent?.getStringExtra(EXTRA_SERVER_URL) ?: SessionManager(this).serverUrl
        // An empty pairing code is passed to connect when none is supplied.
        val pairingCode = intent?.getStringExtra(EXTRA_PAIRING_CODE) ?: ""

        startForegroundServiceNotification("Connecting to $serverUrl...")

        // Connect WebSocket
        wsClient?.connect(serverUrl, pairingCode)

        // Register Telephony Callback
        callManager?.registerTelephonyListener()

        // START_STICKY lets the system recreate the service with a null intent, which then uses
        // the fallbacks above.
        return START_STICKY
    }

    /**
     * Foreground types are passed from API 29. From API 34 the phone call type is OR-ed with data
     * sync. If the typed call throws, an untyped call is tried; if that also fails, the error is
     * only logged.
     */
    private fun startForegroundServiceNotification(text: String) {
        val notification = buildNotification(text)
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC or
                        android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_PHONE_CALL
                } else {
                    android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
                }
                startForeground(NOTIFICATION_ID, notification, type)
            } else {
                startForeground(NOTIFICATION_ID, notification)
            }
        } catch (e: Exception) {
            android.util.Log.e("LanraVoService", "Failed startForeground: ${e.message}", e)
            try {
                // Secondary fallback without types
                startForeground(NOTIFICATION_ID, notification)
            } catch (ex: Exception) {
                android.util.Log.e("LanraVoService", "Secondary fallback failed: ${ex.message}", ex)
            }
        }
    }

    /**
     * Reposts under the same NOTIFICATION_ID, which replaces the text of the notification already
     * shown.
     */
    private fun updateNotification(text: String) {
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        manager.notify(NOTIFICATION_ID, buildNotification(text))
    }

    /**
     * A tap opens MainActivity. Request code 0 with FLAG_UPDATE_CURRENT reuses a single
     * PendingIntent across rebuilds. The notification is ongoing and low priority.
     */
    private fun buildNotification(text: String): Notification {
        val notificationIntent = Intent(this, MainActivity::class.java)
        val pendingIntent = PendingIntent.getActivity(
            this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle("LanraVo Companion Telephony")
            .setContentText(text)
            .setSmallIcon(R.drawable.ic_phone)
            .setContentIntent(pendingIntent)
            .setOngoing(true)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .build()
    }

    /**
     * Runs first in onCreate, so the channel exists before any notification is built for
     * CHANNEL_ID.
     */
    private fun createNotificationChannel() {
        val channel = NotificationChannel(
            CHANNEL_ID,
            "LanraVo Telephony Service",
            NotificationManager.IMPORTANCE_LOW
        ).apply {
            description = "Keeps connection with LanraVo Web CRM for SIM calls"
        }
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        manager.createNotificationChannel(channel)
    }

    /**
     * Called by a bound UI to receive socket state changes and every call event, including events
     * excluded from the socket.
     */
    fun registerListeners(
        onConnection: (Boolean, String) -> Unit,
        onEvent: (com.lanravo.companion.data.model.CallEventPayload) -> Unit
    ) {
        this.activeConnectionCallback = onConnection
        this.activeEventCallback = onEvent
    }

    /**
     * After this call, events and state changes are still handled but no longer forwarded to any
     * UI.
     */
    fun unregisterListeners() {
        this.activeConnectionCallback = null
        this.activeEventCallback = null
    }

    /**
     * Makes "DEV-" plus the first 8 characters of a random UUID, uppercased, for example DEV-
     * followed by 8 hex digits. The id is saved in preferences, so the same id survives restarts.
     */
    private fun getOrCreateDeviceId(): String {
        val prefs = getSharedPreferences("lanravo_prefs", MODE_PRIVATE)
        var id = prefs.getString("device_id", null)
        if (id == null) {
            id = "DEV-" + UUID.randomUUID().toString().take(8).uppercase()
            prefs.edit().putString("device_id", id).apply()
        }
        return id
    }

    private fun startServiceHeartbeatLoop() {
        // Cancels any earlier loop so that only one heartbeat runs at a time.
        serviceHeartbeatJob?.cancel()
        serviceHeartbeatJob = serviceScope.launch {
            while (isActive) {
                try {
                    // A failed heartbeat is logged and the loop carries on; the 30000 ms delay
                    // sets the 30-second period and is where cancellation takes effect.
                    apiClient?.sendHeartbeat()
                } catch (e: Exception) {
                    android.util.Log.w("LanraVoService", "Service heartbeat error: ${e.message}")
                }
                kotlinx.coroutines.delay(30000)
            }
        }
    }

    /**
     * Stops the heartbeat, then unregisters the receiver (ignoring any exception), then
     * disconnects the socket before the superclass teardown.
     */
    override fun onDestroy() {
        serviceHeartbeatJob?.cancel()
        if (isReceiverRegistered) {
            try {
                unregisterReceiver(phoneStateReceiver)
            } catch (e: Exception) {
                // ignore
            }
            isReceiverRegistered = false
        }
        wsClient?.disconnect()
        super.onDestroy()
    }
}
