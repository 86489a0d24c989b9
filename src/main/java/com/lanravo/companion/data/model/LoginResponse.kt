/*
 * Carries a login result: success flag, session token, the user's profile and an optional message.
 */
package com.lanravo.companion.data.model

import java.io.Serializable

/**
 * Serializing it also serializes the nested UserProfile, which is Serializable too.
 */
data class LoginResponse(
    val success: Boolean,
    val token: String,
    val user: UserProfile,
    val message: String? = null
) : Serializable
