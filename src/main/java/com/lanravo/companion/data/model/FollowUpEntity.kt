/*
 * Serializable follow-up task for a contact, with its due time held both as a string and as a
 * millisecond timestamp.
 */
package com.lanravo.companion.data.model

import java.io.Serializable

/**
 * dueTimestamp defaults to the moment of construction, not to anything parsed from dueTime, and
 * isSynced defaults to true.
 */
data class FollowUpEntity(
    val id: String,
    val contactName: String,
    val phone: String,
    val company: String = "",
    val title: String,
    val dueTime: String,
    val dueTimestamp: Long = System.currentTimeMillis(),
    val priority: String = "Medium",
    val type: String = "Call",
    val isCompleted: Boolean = false,
    val notes: String = "",
    val isSynced: Boolean = true
) : Serializable
