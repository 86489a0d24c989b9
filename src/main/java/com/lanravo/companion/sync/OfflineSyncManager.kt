/*
 * Pushes call events queued in the local database to the server. flushQueue runs on an IO
 * coroutine and reads the unsynced events. It deletes any event whose number does not resolve to a
 * CRM lead, and adds the lead id and name to the rest. It then tries the REST client, then the
 * WebSocket, then a direct HTTP POST. Ids delivered by any route are marked synced in one batch at
 * the end, while undelivered events are left unmarked. The caller gets the delivered count through
 * onComplete.
 */
package com.lanravo.companion.sync

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.lanravo.companion.caller.CallerIdentificationManager
import com.lanravo.companion.data.local.CrmDatabaseHelper
import com.lanravo.companion.data.remote.ApiClient
import com.lanravo.companion.websocket.TelephonyWebSocketClient
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Offline Cellular call synchronization manager.
 * Drains offline-recorded cellular calls to the REST API, WebSocket or raw HTTP fallback.
 */
class OfflineSyncManager(private val context: Context, private val wsClient: TelephonyWebSocketClient) {

    private val dbHelper = CrmDatabaseHelper(context)
    private val callerIdManager = CallerIdentificationManager(context)
    private val apiClient = ApiClient(context)
    private val gson = Gson()
    /**
     * Client used only by the raw HTTP fallback; each blocking execute() can take up to 5 s to
     * connect plus 10 s per read.
     */
    private val httpClient = OkHttpClient.Builder()
        .connectTimeout(5, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .build()

    companion object {
        private const val TAG = "LanraVoSync"
    }

    /**
     * Retrieves all unsynced pending offline calls and transmits them to the server.
     */
    fun flushQueue(baseUrl: String, onComplete: ((Int) -> Unit)? = null) {
        // The scope is created per call and never stored or cancelled, so onComplete runs on an IO
        // thread, not the main thread.
        CoroutineScope(Dispatchers.IO).launch {
            val pendingEvents = dbHelper.getUnsyncedEvents()
            if (pendingEvents.isEmpty()) {
                // An empty queue still fires the callback, with 0.
                onComplete?.invoke(0)
                return@launch
            }

            Log.i(TAG, "Checking and flushing ${pendingEvents.size} pending call events to server...")

            val syncedCallIds = mutableListOf<String>()
            for (event in pendingEvents) {
                // Resolve caller identity to verify this is a valid CRM Lead
                val callerInfo = callerIdManager.identifyCaller(event.phoneNumber)
                val resolvedLeadId = callerInfo.contactId
                
                // Anything other than a lead with a non-blank id is deleted from the queue, not
                // just skipped, so it is never retried and is not counted in the result.
                if (callerInfo.contactType != "Lead" || resolvedLeadId.isNullOrBlank()) {
                    Log.w(TAG, "Dropping call ${event.callId} (${event.phoneNumber}) from sync queue - not a saved CRM lead.")
                    dbHelper.removeEventFromQueue(event.callId)
                    continue
                }

                // Attach the resolved lead id and contact name to the synced event
                val enrichedEvent = event.copy(
                    leadId = resolvedLeadId,
                    contactName = callerInfo.contactName
                )

                var isSynced = false

                // 1. Try ApiClient REST sync first
                try {
                    // Maps the local status to the server's names: COMPLETED and ANSWERED both
                    // become ANSWERED, REJECTED becomes BUSY, and any unlisted status becomes
                    // NOT_CONNECTED. Direction is INBOUND only for INCOMING, so every other
                    // direction is sent as OUTBOUND.
                    val mappedStatus = when (event.status) {
                        com.lanravo.companion.data.model.CallStatus.COMPLETED,
                        com.lanravo.companion.data.model.CallStatus.ANSWERED -> "ANSWERED"
                        com.lanravo.companion.data.model.CallStatus.MISSED -> "MISSED"
                        com.lanravo.companion.data.model.CallStatus.REJECTED -> "BUSY"
                        else -> "NOT_CONNECTED"
                    }
                    val mappedDirection = if (event.direction == com.lanravo.companion.data.model.CallDirection.INCOMING) "INBOUND" else "OUTBOUND"
                    val notes = "Cellular call (${enrichedEvent.durationSeconds}s) synced via offline queue"
                    
                    // Only a result holding exactly true counts as delivered; a failed result, a
                    // false value or a thrown exception leaves isSynced false.
                    isSynced = apiClient.syncCallRecord(
                        callId = enrichedEvent.callId,
                        phone = enrichedEvent.phoneNumber,
                        leadName = enrichedEvent.contactName,
                        durationInSeconds = enrichedEvent.durationSeconds,
                        callStatus = mappedStatus,
                        direction = mappedDirection,
                        notes = notes,
                        contactId = resolvedLeadId,
                        null
                    ).getOrNull() == true
                } catch (e: Exception) {
                    Log.w(TAG, "ApiClient syncCallRecord failed in flushQueue for ${event.callId}: ${e.message}")
                }

                // 2. Try WebSocket if connected
                if (wsClient.isConnected()) {
                    wsClient.sendCallEvent(enrichedEvent)
                    isSynced = true
                } else if (!isSynced) {
                    // 3. Try raw HTTP fallback
                    try {
                        // Reached only when the REST call did not succeed and the socket is
                        // disconnected; the whole enriched event, leadId and contactName included,
                        // becomes the JSON body.
                        val jsonPayload = gson.toJson(enrichedEvent)
                        val requestBody = jsonPayload.toRequestBody("application/json; charset=utf-8".toMediaType())
                        val request = Request.Builder()
                            .url("$baseUrl/api/telephony/events")
                            .post(requestBody)
                            .build()
                        
                        val response = httpClient.newCall(request).execute()
                        // use closes the response so its connection is released; any 2xx status
                        // counts as delivered.
                        if (response.use { it.isSuccessful }) {
                            isSynced = true
                        }
                    } catch (e: Exception) {
                        Log.w(TAG, "Failed to HTTP sync event ${event.callId}: ${e.message}")
                    }
                }

                if (isSynced) {
                    syncedCallIds.add(event.callId)
                }
            }

            // Marking happens once after the loop, so if the coroutine dies part-way, events
            // already sent stay unmarked and are returned again by getUnsyncedEvents.
            if (syncedCallIds.isNotEmpty()) {
                dbHelper.markEventsSynced(syncedCallIds)
                Log.i(TAG, "Successfully synced ${syncedCallIds.size} eligible events.")
            }

            // The count covers delivered events only; dropped non-leads and failed sends are left
            // out.
            onComplete?.invoke(syncedCallIds.size)
        }
    }

    /**
     * Returns raw count of pending unsynced records.
     */
    fun getPendingCount(): Int {
        // Reads straight from the database without waiting for a running flush, so the figure may
        // include events that flush is about to mark.
        return dbHelper.getPendingCount()
    }
}
