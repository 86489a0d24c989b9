/*
 * Immutable record of one logged call, Serializable so a whole entry can be handed on as one
 * object.
 */
package com.lanravo.companion.data.model

import java.io.Serializable

/**
 * The timestamp default reads the system clock each time an entry is built without one; direction
 * and status are plain strings, not CallStatus values.
 */
data class CallHistoryItem(
    val id: String,
    val callId: String,
    val contactName: String,
    val phoneNumber: String,
    val company: String = "",
    val direction: String,
    val status: String,
    val durationSeconds: Int = 0,
    val timestamp: Long = System.currentTimeMillis(),
    val timeFormatted: String = "",
    val notes: String? = null,
    val isSynced: Boolean = true
) : Serializable
