/*
 * Serializable customer record in which every field but id, name and phone has a default, so those
 * three are enough to build one.
 */
package com.lanravo.companion.data.model

import java.io.Serializable

/**
 * Only alternatePhone and email are nullable; dealsCount starts at one and isSynced at true when
 * not given.
 */
data class CustomerEntity(
    val id: String,
    val name: String,
    val phone: String,
    val alternatePhone: String? = null,
    val email: String? = null,
    val company: String = "Individual",
    val city: String = "Chennai",
    val status: String = "Active",
    val assignedTo: String = "Jordan Ellis",
    val lifetimeValue: Double = 0.0,
    val dealsCount: Int = 1,
    val notes: String = "",
    val joinedDate: String = "",
    val isSynced: Boolean = true
) : Serializable
