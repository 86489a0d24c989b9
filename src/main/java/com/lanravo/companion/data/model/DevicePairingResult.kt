/*
 * Serializable pairing outcome that bundles the token and user profile with the device's identity;
 * only the message may be left out.
 */
package com.lanravo.companion.data.model

import java.io.Serializable

data class DevicePairingResult(
    val success: Boolean,
    val token: String,
    val user: UserProfile,
    val deviceId: String,
    val deviceName: String,
    val message: String? = null
) : Serializable
