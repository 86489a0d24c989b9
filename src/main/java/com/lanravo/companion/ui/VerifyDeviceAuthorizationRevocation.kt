package com.lanravo.companion.ui

/**
 * Keep this message identical to the other revocation paths so users always see one wording.
 */
internal fun MainActivity.revokeFromDeviceAuthorization() {
    handleDeviceRevocation("This device was disconnected from Acme CRM.")
}
