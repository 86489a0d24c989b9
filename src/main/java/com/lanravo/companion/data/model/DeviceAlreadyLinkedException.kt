/*
 * Exception for a device that is already linked, which can carry that device's name and id.
 */
package com.lanravo.companion.data.model

class DeviceAlreadyLinkedException(
    override val message: String,
    val existingDeviceName: String? = null,
    val existingDeviceId: String? = null
) : Exception(message)
