package com.lanravo.companion.ui

/**
 * Uses the same message as the sync and authorization revocations, so users see one wording.
 */
internal fun MainActivity.revokeFromPeriodicDeviceCheck() {
    handleDeviceRevocation("This device was disconnected from Acme CRM.")
}
