/*
 * Tracks one phone call at a time through the RINGING, OFFHOOK and IDLE call states, which arrive
 * either from a listener registered on TelephonyManager or from broadcasts passed to
 * onBroadcastStateChanged. A number turns into call events only when the caller-id manager reports
 * it as a "Lead" with a non-blank contactId, and each such event goes through persistAndNotify,
 * which queues it in the local database and then hands it to the onCallEvent callback. When the
 * call goes IDLE, the session fields are copied and cleared inside the synchronized handler. An IO
 * coroutine then waits, reads the system call log for the duration and call type, builds the final
 * event, syncs it through ApiClient and shows a post-call banner. The companion fields are
 * volatile and shared by every instance.
 */
package com.lanravo.companion.telephony

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.CallLog
import android.telephony.PhoneStateListener
import android.telephony.TelephonyCallback
import android.telephony.TelephonyManager
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import com.lanravo.companion.caller.CallerIdentificationManager
import com.lanravo.companion.caller.CrmBannerOverlayManager
import com.lanravo.companion.data.local.CrmDatabaseHelper
import com.lanravo.companion.data.model.CallDirection
import com.lanravo.companion.data.model.CallEventPayload
import com.lanravo.companion.data.model.CallStatus
import java.util.UUID
import kotlinx.coroutines.launch

/**
 * Central coordinator for call capturing and CRM banner syncing.
 * Listens to phone state changes, identifies callers, queues events,
 * updates CRM banners, calculates durations, and syncs call records.
 */
class LanraVoCallManager(
    private val context: Context,
    private val deviceId: String,
    private val onCallEvent: (CallEventPayload) -> Unit
) {
    /**
     * Shared across instances; activeInstance is overwritten in init, so it points at the most
     * recently constructed manager.
     */
    companion object {
        /**
         * Most recently created LanraVoCallManager instance.
         */
        @Volatile
        var activeInstance: LanraVoCallManager? = null

        /**
         * Last non-blank number seen in a broadcast; it fills in the number for state callbacks
         * that carry none, and IDLE clears it.
         */
        @Volatile
        var latestIncomingNumber: String? = null

        /**
         * Set when the app dials and read by OFFHOOK when no session number is tracked; cleared on
         * IDLE or when the dial intent fails to start.
         */
        @Volatile
        var latestOutgoingNumber: String? = null
    }

    /**
     * getSystemService returns an untyped object, so the cast is needed to reach the telephony
     * calls used below.
     */
    private val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    private val callerIdManager = CallerIdentificationManager(context)
    private val dbHelper = CrmDatabaseHelper(context)
    /**
     * Guards registerTelephonyListener so that repeated calls, for example one per dialled call,
     * register at most one listener.
     */
    private var isRegistered = false

    // Call state tracking variables
    private var activePhoneNumber: String = ""
    /**
     * Null between calls; RINGING and OFFHOOK reuse an existing id, so every event of one call
     * shares the same callId.
     */
    private var activeCallId: String? = null
    private var activeContactName: String? = null
    /**
     * Defaults to OUTGOING and is reset to OUTGOING at IDLE, so a call first seen at OFFHOOK
     * without a preceding RINGING is recorded as outgoing.
     */
    private var activeDirection: CallDirection = CallDirection.OUTGOING
    /**
     * Zero means unset; OFFHOOK fills it only when zero, and the IDLE handler treats any positive
     * value as the real start.
     */
    private var callStartTime: Long = 0L
    /**
     * Set at OFFHOOK and used at IDLE to estimate duration when the call log gives no match.
     */
    private var callAnswerTime: Long? = null
    /**
     * Starts as IDLE, so an initial IDLE notification is dropped as a repeat and never triggers a
     * completion sync.
     */
    private var lastObservedState: Int = TelephonyManager.CALL_STATE_IDLE

    // Deduplication state for completed calls
    private var lastCompletedPhone: String = ""
    /**
     * Together with lastCompletedPhone this forms an 8000 ms window in which a second completion
     * for the same 10-digit number is dropped.
     */
    private var lastCompletedSyncTime: Long = 0L

    init {
        // Publishes the newly built manager for code that reaches it through the companion.
        activeInstance = this
    }

    /**
     * Call state receiver notifies us of broadcast call updates.
     */
    fun onBroadcastStateChanged(state: Int, incomingNumber: String?) {
        // Only a non-blank number overwrites the stored one, so a later broadcast without a number
        // keeps the earlier value.
        if (!incomingNumber.isNullOrBlank()) {
            latestIncomingNumber = incomingNumber
        }
        // A blank number in this broadcast falls back to the last stored incoming number.
        handleStateChange(state, if (!incomingNumber.isNullOrBlank()) incomingNumber else latestIncomingNumber)
    }

    /**
     * Initiates a standard phone dialer SIM-based outgoing call.
     */
    fun initiateSimCall(callId: String?, phoneNumber: String, contactName: String? = null) {
        // Generates an id such as "CALL-1A2B3C4D" from the first eight characters of a random UUID
        // when the caller supplies none.
        val finalCallId = callId ?: "CALL-${UUID.randomUUID().toString().take(8).uppercase()}"
        activeCallId = finalCallId
        activePhoneNumber = phoneNumber
        // Identification runs before dialing so the lead check can decide whether a banner and a
        // start event are produced.
        val identified = callerIdManager.identifyCaller(phoneNumber)
        // STRICT CRM LEAD FILTER
        val isLead = identified.contactType == "Lead" && !identified.contactId.isNullOrBlank()
        // A name is kept only for leads, and a name passed in wins over the identified one.
        activeContactName = if (isLead) contactName ?: identified.contactName else null
        activeDirection = CallDirection.OUTGOING
        // Start time is taken at dial time; OFFHOOK later leaves it unchanged because it is
        // already non-zero.
        callStartTime = System.currentTimeMillis()
        callAnswerTime = null
        // Lets OFFHOOK recover the dialled number if the session number has been cleared.
        latestOutgoingNumber = phoneNumber

        // 1. Immediately queue call START event
        if (isLead) {
            // The outgoing banner is shown before the dial intent is sent, and only for leads.
            CrmBannerOverlayManager.showOutgoingCallBanner(context, phoneNumber)
            val event = CallEventPayload(
                callId = finalCallId,
                deviceId = deviceId,
                phoneNumber = phoneNumber,
                contactName = activeContactName,
                leadId = identified.contactId,
                direction = CallDirection.OUTGOING,
                status = CallStatus.RINGING,
                startedAt = callStartTime
            )
            // The outgoing call's first event is queued with status RINGING and no answer or end
            // time.
            persistAndNotify(event)
        }

        // 2. Place the call through the system dialer
        val intent = Intent(Intent.ACTION_CALL).apply {
            // Uri.encode escapes characters such as '#' that would otherwise be read as URI syntax
            // rather than as part of the number.
            data = Uri.parse("tel:" + Uri.encode(phoneNumber))
            // Starting an activity from a context that may not be an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }

        // startActivity can throw, for example a SecurityException without CALL_PHONE permission.
        // The session id, number, name and start are then dropped so that later state changes
        // start a new call of their own.
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            if (isLead) {
                // The failed attempt is recorded with the same callId as the start event, and its
                // end time is set to the moment the exception was caught.
                val failedEvent = CallEventPayload(
                    callId = finalCallId,
                    deviceId = deviceId,
                    phoneNumber = phoneNumber,
                    contactName = activeContactName,
                    leadId = identified.contactId,
                    direction = CallDirection.OUTGOING,
                    status = CallStatus.FAILED,
                    startedAt = callStartTime,
                    endedAt = System.currentTimeMillis()
                )
                persistAndNotify(failedEvent)
            }
            activeCallId = null
            activePhoneNumber = ""
            activeContactName = null
            callStartTime = 0L
            latestOutgoingNumber = null
        }

        // Keep listening in case Android phone state changes immediately
        registerTelephonyListener()
    }

    /**
     * SIMULATION HELPER: logs and syncs a call directly without real telephony.
     */
    fun handleSimulatedCall(direction: CallDirection, phoneNumber: String, status: CallStatus) {
        // The "SIM-" prefix keeps simulated ids apart from the "CALL-" ids generated for real
        // calls.
        val callId = "SIM-${UUID.randomUUID().toString().take(8).uppercase()}"
        val identified = callerIdManager.identifyCaller(phoneNumber)
        // One timestamp serves as start, answer and end base for the whole simulated event.
        val now = System.currentTimeMillis()
        // STRICT CRM LEAD FILTER
        val isLead = identified.contactType == "Lead" && !identified.contactId.isNullOrBlank()

        if (isLead) {
            val event = CallEventPayload(
                callId = callId,
                deviceId = deviceId,
                phoneNumber = phoneNumber,
                contactName = identified.contactName,
                leadId = identified.contactId,
                direction = direction,
                status = status,
                startedAt = now,
                answeredAt = if (status == CallStatus.ANSWERED || status == CallStatus.COMPLETED) now else null,
                endedAt = if (status == CallStatus.COMPLETED) now + 42000 else null,
                durationSeconds = if (status == CallStatus.COMPLETED) 42 else 0
            )
            // The simulated event is queued locally and passed to the callback before the network
            // sync starts.
            persistAndNotify(event)
            // Sync directly
            kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.Dispatchers.IO).launch {
                try {
                    // COMPLETED and ANSWERED map to "ANSWERED"; every other status, RINGING
                    // included, is sent as "MISSED".
                    val callStatus = if (status == CallStatus.COMPLETED || status == CallStatus.ANSWERED) "ANSWERED" else "MISSED"
                    // INCOMING maps to "INBOUND"; any other direction is sent as "OUTBOUND".
                    val dir = if (direction == CallDirection.INCOMING) "INBOUND" else "OUTBOUND"
                    val apiClient = com.lanravo.companion.data.remote.ApiClient(context)
                    apiClient.syncCallRecord(
                        callId = event.callId,
                        phone = event.phoneNumber,
                        leadName = event.contactName,
                        durationInSeconds = event.durationSeconds,
                        callStatus = callStatus,
                        direction = dir,
                        notes = "Simulated cellular call",
                        contactId = event.leadId,
                        agentNumber = null
                    )
                } catch (e: Exception) {
                    // A sync failure is only logged; the locally queued event is not touched here.
                    Log.w("LanraVoCallManager", "Simulated call sync failed: ${e.message}")
                }
            }
        } else {
            // Non-lead numbers produce no local record, no callback and no sync.
            Log.i("LanraVoCallManager", "Simulated call for non-lead number $phoneNumber excluded from CRM sync.")
        }
    }

    /**
     * Register physical Telephony call listener.
     */
    fun registerTelephonyListener() {
        // The flag is set before registration and cleared only when registration is refused, so
        // registration succeeds at most once per instance.
        if (isRegistered) return

        isRegistered = true

        // TelephonyCallback replaces PhoneStateListener from Android 12 (API 31, VERSION_CODES.S)
        // onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            registerTelephonyCallback()
        } else {
            registerLegacyListener()
        }
    }

    /**
     * Suppresses the deprecation warning raised by overriding the legacy listener's callback.
     */
    @Suppress("OVERRIDE_DEPRECATION")
    private fun registerLegacyListener() {
        // The legacy callback receives a number, which can be null; a null number falls back to
        // the last broadcast number.
        val listener = object : PhoneStateListener() {
            override fun onCallStateChanged(state: Int, phoneNumber: String?) {
                handleStateChange(state, phoneNumber ?: latestIncomingNumber)
            }
        }
        try {
            // Without READ_PHONE_STATE no listener is active, and the next registration tries
            // again.
            telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE)
        } catch (e: SecurityException) { isRegistered = false /* Missing READ_PHONE_STATE */ }
    }

    // Called from the telephony listener and from broadcasts; the fields it
    // reads and writes are plain vars, so the body is guarded to keep state
    // transitions atomic.
    @Synchronized
    private fun handleStateChange(state: Int, incomingNumber: String?) {
        // Captured once so the IDLE coroutine uses the hang-up moment rather than a time after its
        // 800 ms delay.
        val now = System.currentTimeMillis()

        // Deduplicate identical states (e.g., rapid duplicate broadcast events)
        if (state == lastObservedState) {
            // Only real transitions are processed, so two IDLE events in a row cannot both run the
            // completion path.
            return
        }

        // The prior state lets IDLE tell a call that rang and stopped (missed) from one that never
        // rang.
        val previousState = lastObservedState
        lastObservedState = state

        when (state) {
            TelephonyManager.CALL_STATE_RINGING -> {
                // Incoming ringing call
                val phone = when {
                    // The number is chosen in this order: the argument, the stored broadcast
                    // number, the session number, and finally the literal "Incoming Call"
                    // placeholder.
                    !incomingNumber.isNullOrBlank() -> incomingNumber
                    !latestIncomingNumber.isNullOrBlank() -> latestIncomingNumber!!
                    activePhoneNumber.isNotBlank() -> activePhoneNumber
                    else -> "Incoming Call"
                }

                // The placeholder text is also passed to identifyCaller when no real number is
                // known.
                val identified = callerIdManager.identifyCaller(phone)

                // STRICT CRM LEAD FILTER
                val isLead = identified.contactType == "Lead" && !identified.contactId.isNullOrBlank()

                // An id already set by initiateSimCall is kept, so a ring during an app-dialled
                // call continues that session's id.
                val callId = activeCallId ?: "CALL-${UUID.randomUUID().toString().take(8).uppercase()}"
                activeCallId = callId
                activePhoneNumber = phone
                // The contact name is kept only for leads, mirroring the outgoing path.
                activeContactName = if (isLead) identified.contactName else null
                activeDirection = CallDirection.INCOMING
                // Ring time becomes the call start and clears any earlier answer time.
                callStartTime = now
                callAnswerTime = null

                if (isLead) {
                    val event = CallEventPayload(
                        callId = callId,
                        deviceId = deviceId,
                        phoneNumber = phone,
                        contactName = identified.contactName,
                        leadId = identified.contactId,
                        direction = CallDirection.INCOMING,
                        status = CallStatus.RINGING,
                        startedAt = now
                    )
                    persistAndNotify(event)
                    // Show incoming call banner overlay
                    CrmBannerOverlayManager.showIncomingCallBanner(context, phone)
                } else {
                    Log.i("LanraVoCallManager", "Incoming call from non-lead number $phone. Excluded from CRM sync and overlay.")
                }
            }

            // OFFHOOK also covers dialing, so for an outgoing call this branch runs when dialing
            // starts, not when the other side picks up.
            TelephonyManager.CALL_STATE_OFFHOOK -> {
                // Call connected or dialing
                val phone = if (activePhoneNumber.isNotBlank()) {
                    activePhoneNumber
                } else {
                    // With no session number, the number falls back to the last incoming number,
                    // then the last outgoing number, then an empty string.
                    latestIncomingNumber ?: latestOutgoingNumber ?: ""
                }
                val identified = callerIdManager.identifyCaller(if (activePhoneNumber.isEmpty()) phone else activePhoneNumber)

                val isLead = identified.contactType == "Lead" && !identified.contactId.isNullOrBlank()

                // The in-call banner needs both a lead match and a non-blank number.
                if (isLead && phone.isNotBlank()) {
                    CrmBannerOverlayManager.showInCallBanner(context, phone)
                }

                val callId = activeCallId ?: "CALL-${UUID.randomUUID().toString().take(8).uppercase()}"
                activeCallId = callId
                // A call dialled outside the app is first seen here; IDLE needs its number.
                activePhoneNumber = phone
                // The answer time is the OFFHOOK moment; IDLE uses it as a duration fallback.
                callAnswerTime = now
                // An earlier start set by ringing or dialing is kept; only a call first seen here
                // starts now.
                if (callStartTime == 0L) callStartTime = now

                if (isLead) {
                    // The ANSWERED event reuses the session id and start, so the server can join
                    // it to the earlier RINGING event.
                    val event = CallEventPayload(
                        callId = callId,
                        deviceId = deviceId,
                        phoneNumber = if (activePhoneNumber.isEmpty()) phone else activePhoneNumber,
                        contactName = activeContactName ?: identified.contactName,
                        leadId = identified.contactId,
                        direction = activeDirection,
                        status = CallStatus.ANSWERED,
                        startedAt = callStartTime,
                        answeredAt = now
                    )
                    persistAndNotify(event)
                }
            }

            TelephonyManager.CALL_STATE_IDLE -> {
                // Call completely hung up / idle
                CrmBannerOverlayManager.dismissCallBanner(context)
                // The session is copied into locals first because the fields are cleared right
                // below, before the coroutine reads them.
                val capturedCallId = activeCallId
                val capturedPhone = activePhoneNumber
                val capturedDirection = activeDirection
                val capturedStartTime = callStartTime
                val capturedAnswerTime = callAnswerTime

                // Reset session state immediately so a repeated IDLE event
                // finds no active call and cannot double-sync the same record.
                activeCallId = null
                activePhoneNumber = ""
                activeContactName = null
                activeDirection = CallDirection.OUTGOING
                callStartTime = 0L
                callAnswerTime = null
                // Clearing the companion numbers keeps the next call from inheriting this call's
                // number as a fallback.
                latestIncomingNumber = null
                latestOutgoingNumber = null

                // Deduplication check by phone number
                val cleanPhone = capturedPhone.replace(Regex("[^0-9]"), "").takeLast(10)
                // Example: an IDLE for 5550102030 at t = 20000 ms after one synced at t = 15000 ms
                // is within 8000 ms and is dropped.
                if (cleanPhone.isNotBlank() && cleanPhone == lastCompletedPhone && (now - lastCompletedSyncTime < 8000)) {
                    Log.w("LanraVoCallManager", "Deduplication: Call for $cleanPhone already synced recently. Dropping duplicate event.")
                    return
                }
                // A blank number never updates the dedup marker, so calls without a number are
                // never dropped by this check.
                if (cleanPhone.isNotBlank()) {
                    lastCompletedSyncTime = now
                    lastCompletedPhone = cleanPhone
                }

                // With neither an id nor a number, no call was in progress and nothing is synced.
                if (capturedCallId == null && capturedPhone.isBlank()) {
                    return // No call was occurring
                }

                // The call-log read and the network sync run off the calling thread in a new,
                // uncancelled IO scope.
                kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.Dispatchers.IO).launch {
                    try {
                        // Short delay allows the system call log to finalize
                        kotlinx.coroutines.delay(800)

                        // Retrieve latest call log details
                        val callLogRecord = fetchLatestCallLog(capturedPhone)

                        // Duration comes from the call log if matched, otherwise from the answer
                        // time; for example, OFFHOOK at 10000 ms and IDLE at 73500 ms gives 63 s.
                        // With neither source, the duration is 0.
                        val durationSeconds = if (callLogRecord != null) {
                            callLogRecord.durationSeconds
                        } else if (capturedAnswerTime != null) {
                            ((now - capturedAnswerTime) / 1000).toInt().coerceAtLeast(0)
                        } else {
                            0
                        }

                        val status = if (callLogRecord != null) {
                            // The call log's own type wins; incoming and outgoing calls with zero
                            // seconds become MISSED and CANCELLED respectively.
                            when (callLogRecord.type) {
                                CallLog.Calls.INCOMING_TYPE -> {
                                    if (durationSeconds > 0) CallStatus.ANSWERED else CallStatus.MISSED
                                }
                                CallLog.Calls.OUTGOING_TYPE -> {
                                    if (durationSeconds > 0) CallStatus.COMPLETED else CallStatus.CANCELLED
                                }
                                CallLog.Calls.MISSED_TYPE -> CallStatus.MISSED
                                CallLog.Calls.REJECTED_TYPE -> CallStatus.REJECTED
                                else -> if (durationSeconds > 0) CallStatus.COMPLETED else CallStatus.CANCELLED
                            }
                        } else {
                            // Without a log entry, a positive measured duration means COMPLETED,
                            // going straight from RINGING to IDLE means MISSED, and anything else
                            // is CANCELLED.
                            if (capturedAnswerTime != null && durationSeconds > 0) {
                                CallStatus.COMPLETED
                            } else if (previousState == TelephonyManager.CALL_STATE_RINGING) {
                                CallStatus.MISSED
                            } else {
                                CallStatus.CANCELLED
                            }
                        }

                        // Fall back to the call log number when no phone number was tracked
                        val finalPhone = if (capturedPhone.isNotBlank()) {
                            capturedPhone
                        } else callLogRecord?.number ?: ""

                        // Lead status is checked again with the final number, which may have come
                        // from the call log.
                        val identified = callerIdManager.identifyCaller(finalPhone)
                        // STRICT CRM LEAD FILTER
                        val isLead = identified.contactType == "Lead" && !identified.contactId.isNullOrBlank()

                        // A fresh id is generated only when the session never got one.
                        val finalCallId = capturedCallId ?: "CALL-${UUID.randomUUID().toString().take(8).uppercase()}"

                        if (!isLead) {
                            Log.i("LanraVoCallManager", "Call with non-lead number $finalPhone is excluded. No local record, CRM sync, or banner will be triggered.")

                            return@launch
                        }

                        val finalContactName = identified.contactName
                        val finalContactId = identified.contactId

                        // The start time prefers the tracked start, then the log row's date, then
                        // the hang-up time.
                        val finalStartTime = when {
                            capturedStartTime > 0 -> capturedStartTime
                            callLogRecord != null -> callLogRecord.date
                            else -> now
                        }

                        // The answer time is worked back from hang-up; for example, 63 s gives now
                        // - 63000 ms, and a zero duration leaves it null.
                        val finalAnswerTime = if (durationSeconds > 0) now - durationSeconds * 1000L else null

                        val event = CallEventPayload(
                            callId = finalCallId,
                            deviceId = deviceId,
                            phoneNumber = finalPhone,
                            contactName = finalContactName,
                            leadId = finalContactId,
                            direction = capturedDirection,
                            status = status,
                            startedAt = finalStartTime,
                            answeredAt = finalAnswerTime,
                            endedAt = now,
                            durationSeconds = durationSeconds
                        )

                        // The final event is queued locally before the network sync, so it exists
                        // even if the sync fails.
                        persistAndNotify(event)

                        // 2. Sync immediately
                        val syncStatus = when (status) {
                            CallStatus.COMPLETED, CallStatus.ANSWERED -> "ANSWERED"
                            CallStatus.MISSED -> "MISSED"
                            CallStatus.REJECTED -> "BUSY"
                            CallStatus.CANCELLED -> "NOT_CONNECTED"
                            else -> "NOT_CONNECTED"
                        }

                        val direction = if (capturedDirection == CallDirection.INCOMING) "INBOUND" else "OUTBOUND"

                        val apiClient = com.lanravo.companion.data.remote.ApiClient(context)
                        val res = apiClient.syncCallRecord(
                            callId = event.callId,
                            phone = event.phoneNumber,
                            leadName = event.contactName,
                            durationInSeconds = event.durationSeconds,
                            callStatus = syncStatus,
                            direction = direction,
                            notes = "Cellular call (${event.durationSeconds}s) synced from LanraVo Companion",
                            contactId = finalContactId,
                            agentNumber = null
                        )

                        // The event is marked synced only when the call succeeds and its boolean
                        // value is true.
                        res.onSuccess { success ->
                            if (success) {
                                dbHelper.markEventsSynced(listOf(event.callId))
                            }
                        }

                        // 3. Show post-call overlay
                        CrmBannerOverlayManager.showPostCallBanner(
                            context,
                            event.phoneNumber,
                            event.durationSeconds,
                            status,
                            event.callId
                        )

                    } catch (e: Exception) {
                        Log.e("LanraVoCallManager", "Error in call completion sync: ${e.message}", e)
                    }
                }
            }
        }
    }

    /**
     * Returns the first of the ten newest call-log rows whose last ten digits match the target, or
     * null when permission is missing, nothing matches or the query fails.
     */
    private fun fetchLatestCallLog(targetPhone: String?): CallLogRecord? {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            Log.w("LanraVoCallManager", "READ_CALL_LOG permission not granted")
            return null
        }

        val projection = arrayOf(
            CallLog.Calls.NUMBER,
            CallLog.Calls.DURATION,
            CallLog.Calls.TYPE,
            CallLog.Calls.DATE
        )

        val sortOrder = "${CallLog.Calls.DATE} DESC"
        // A null or digit-free target becomes empty, which makes the first row read match.
        val cleanTarget = targetPhone?.replace(Regex("[^0-9]"), "")?.takeLast(10) ?: ""

        return try {
            context.contentResolver.query(CallLog.Calls.CONTENT_URI, projection, null, null, sortOrder)?.use { cursor ->
                val numberIndex = cursor.getColumnIndex(CallLog.Calls.NUMBER)
                val durationIndex = cursor.getColumnIndex(CallLog.Calls.DURATION)
                val typeIndex = cursor.getColumnIndex(CallLog.Calls.TYPE)
                val dateIndex = cursor.getColumnIndex(CallLog.Calls.DATE)

                var checkedRows = 0
                // Reads at most ten rows, newest first because of the DATE DESC sort order.
                while (cursor.moveToNext() && checkedRows < 10) {
                    checkedRows++
                    val num = if (numberIndex >= 0) cursor.getString(numberIndex) ?: "" else ""
                    val cleanNum = num.replace(Regex("[^0-9]"), "").takeLast(10)

                    // Match on number, or take the newest entry when no target number is known
                    if (cleanTarget.isEmpty() || cleanNum == cleanTarget) {
                        val duration = if (durationIndex >= 0) cursor.getInt(durationIndex) else 0
                        // Missing columns default to OUTGOING_TYPE, and to the current time for
                        // the date.
                        val type = if (typeIndex >= 0) cursor.getInt(typeIndex) else CallLog.Calls.OUTGOING_TYPE
                        val date = if (dateIndex >= 0) cursor.getLong(dateIndex) else System.currentTimeMillis()

                        Log.i("LanraVoCallManager", "CallLog match: $num, duration=${duration}s, type=$type")
                        return CallLogRecord(num, duration, type, date)
                    }
                }
                // No match among the rows read yields null, and callers then fall back to the
                // tracked timing.
                null
            }
        } catch (e: Exception) {
            Log.e("LanraVoCallManager", "Querying CallLog.Calls failed: ${e.message}")
            null
        }
    }

    /**
     * Holds the four call-log columns read for one matched row; durationSeconds is the log's
     * DURATION value.
     */
    private data class CallLogRecord(
        val number: String,
        val durationSeconds: Int,
        val type: Int,
        val date: Long
    )

    /**
     * The event is queued in the database before the callback runs, so the callback sees an event
     * already stored locally.
     */
    private fun persistAndNotify(event: CallEventPayload) {
        dbHelper.queueCallEvent(event)
        onCallEvent(event)
    }

    @RequiresApi(Build.VERSION_CODES.S)
    private fun registerTelephonyCallback() {
        // The API 31+ callback receives no number, so the last broadcast number is used.
        val callback = object : TelephonyCallback(), TelephonyCallback.CallStateListener {
            override fun onCallStateChanged(state: Int) {
                handleStateChange(state, latestIncomingNumber)
            }
        }
        try {
            // Callbacks run on the main executor; handleStateChange is synchronized because
            // broadcasts can also call it.
            telephonyManager.registerTelephonyCallback(context.mainExecutor, callback)
        } catch (e: SecurityException) { isRegistered = false }
    }

}
