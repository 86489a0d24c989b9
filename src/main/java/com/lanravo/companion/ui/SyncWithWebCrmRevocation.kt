package com.lanravo.companion.ui

/**
 * A revocation found during web CRM sync is handled exactly like the other revocation paths.
 */
internal fun MainActivity.revokeFromWebCrmSync() {
    handleDeviceRevocation("This device was disconnected from Acme CRM.")
}
