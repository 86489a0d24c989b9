package com.lanravo.companion.data.local

/**
 * These defaults match BannerPreferences, so a default instance equals what getSettings() returns
 * when nothing is stored.
 */
data class PostCallActionSettings(
    val isAddNoteEnabled: Boolean = true,
    val isAddFollowUpEnabled: Boolean = true,
    val isViewDetailsEnabled: Boolean = true,
    val isMoreActionsEnabled: Boolean = true
) {
    /**
     * True if any action button is enabled.
     */
    val anyEnabled: Boolean
        get() = isAddNoteEnabled || isAddFollowUpEnabled || isViewDetailsEnabled || isMoreActionsEnabled

    /**
     * Returns the count of enabled action buttons.
     */
    fun getEnabledCount(): Int {
        // Result is always between 0 and 4. It is 0 exactly when anyEnabled is false.
        var count = 0
        if (isAddNoteEnabled) count++
        if (isAddFollowUpEnabled) count++
        if (isViewDetailsEnabled) count++
        if (isMoreActionsEnabled) count++
        return count
    }
}
