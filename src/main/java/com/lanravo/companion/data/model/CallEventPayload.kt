package com.lanravo.companion.data.model

import java.io.Serializable

/**
 * One call event as queued offline and sent to the CRM. Times are epoch milliseconds; answeredAt
 * and endedAt stay null until the call reaches that point.
 */
data class CallEventPayload(
    val callId: String,
    val deviceId: String,
    val tenantId: String? = null,
    val userId: String? = null,
    val leadId: String? = null,
    val phoneNumber: String,
    val contactName: String? = null,
    val direction: CallDirection,
    val status: CallStatus,
    val startedAt: Long,
    val answeredAt: Long? = null,
    val endedAt: Long? = null,
    val durationSeconds: Int = 0,
    val recordingStatus: String = "UNAVAILABLE"
) : Serializable
