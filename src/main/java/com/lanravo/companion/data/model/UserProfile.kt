/*
 * Describes a user. Callers that omit role get EXECUTIVE, and a missing phone is null.
 */
package com.lanravo.companion.data.model

import java.io.Serializable

data class UserProfile(
    val id: String,
    val name: String,
    val email: String,
    val role: String = "EXECUTIVE",
    val organizationId: String = "",
    val phone: String? = null
) : Serializable
