/*
 * Serializable lead record with contact details, pipeline status and deal value; only id, name and
 * phone lack defaults.
 */
package com.lanravo.companion.data.model

import java.io.Serializable

/**
 * alternatePhone and email are the only nullable fields; other omitted text takes fixed strings or
 * empty, and dealValue is 0.0.
 */
data class LeadEntity(
    val id: String,
    val name: String,
    val phone: String,
    val alternatePhone: String? = null,
    val email: String? = null,
    val company: String = "Individual / Retail",
    val source: String = "Direct",
    val status: String = "New",
    val priority: String = "Medium",
    val assignedTo: String = "Jordan Blake",
    val dealValue: Double = 0.0,
    val notes: String = "",
    val createdDate: String = "",
    val isSynced: Boolean = true
) : Serializable
