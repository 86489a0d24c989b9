package com.lanravo.companion.ui

/**
 * A successful web CRM sync only reloads the dashboard data and does no revocation handling.
 */
internal fun MainActivity.refreshAfterWebCrmSync() {
    refreshDashboardData()
}
