package com.lanravo.companion.ui

/**
 * Suspends, so callers need a coroutine; isUserAvailableToCall is passed as is and never changed
 * here.
 */
internal suspend fun MainActivity.toggleUserAvailability() {
    apiClient.toggleAvailability(isUserAvailableToCall)
}
