package com.lanravo.companion.data.local

import android.content.Context
import android.content.SharedPreferences

/**
 * Stores the on/off flags for the post-call action buttons in a private SharedPreferences file. An
 * unset key reads as its default, so every button starts enabled.
 */
class BannerPreferences(context: Context) {

    companion object {
        private const val PREFS_NAME = "lanravo_banner_settings"

        // Post-call action button settings
        const val KEY_ACTION_ADD_NOTE = "post_call_action_add_note"
        /**
         * These key strings are stored on the device. Renaming one drops the user's saved choice,
         * which then reads back as the default.
         */
        const val KEY_ACTION_ADD_FOLLOW_UP = "post_call_action_add_follow_up"
        const val KEY_ACTION_VIEW_DETAILS = "post_call_action_view_details"
        const val KEY_ACTION_MORE_ACTIONS = "post_call_action_more_actions"

        // Default values - all enabled by default
        const val DEFAULT_ADD_NOTE = true
        const val DEFAULT_ADD_FOLLOW_UP = true
        const val DEFAULT_VIEW_DETAILS = true
        const val DEFAULT_MORE_ACTIONS = true
    }

    /**
     * Uses the application context so that holding this object never keeps an Activity alive.
     */
    private val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * Get all action button settings as a data class.
     */
    fun getSettings(): PostCallActionSettings {
        // Makes four separate reads, not one atomic snapshot of all flags.
        return PostCallActionSettings(
            isAddNoteEnabled = prefs.getBoolean(KEY_ACTION_ADD_NOTE, DEFAULT_ADD_NOTE),
            isAddFollowUpEnabled = prefs.getBoolean(KEY_ACTION_ADD_FOLLOW_UP, DEFAULT_ADD_FOLLOW_UP),
            isViewDetailsEnabled = prefs.getBoolean(KEY_ACTION_VIEW_DETAILS, DEFAULT_VIEW_DETAILS),
            isMoreActionsEnabled = prefs.getBoolean(KEY_ACTION_MORE_ACTIONS, DEFAULT_MORE_ACTIONS)
        )
    }

    /**
     * Set whether Add Note button is enabled.
     */
    fun setAddNoteEnabled(enabled: Boolean) {
        // apply() updates the in-memory value at once and writes to disk in the background, so an
        // immediate getter call already sees the new value.
        prefs.edit().putBoolean(KEY_ACTION_ADD_NOTE, enabled).apply()
    }

    /**
     * Get whether Add Note button is enabled.
     */
    fun isAddNoteEnabled(): Boolean {
        return prefs.getBoolean(KEY_ACTION_ADD_NOTE, DEFAULT_ADD_NOTE)
    }

    /**
     * Set whether Add Follow-up button is enabled.
     */
    fun setAddFollowUpEnabled(enabled: Boolean) {
        prefs.edit().putBoolean(KEY_ACTION_ADD_FOLLOW_UP, enabled).apply()
    }

    /**
     * Get whether Add Follow-up button is enabled.
     */
    fun isAddFollowUpEnabled(): Boolean {
        return prefs.getBoolean(KEY_ACTION_ADD_FOLLOW_UP, DEFAULT_ADD_FOLLOW_UP)
    }

    /**
     * Set whether View Details button is enabled.
     */
    fun setViewDetailsEnabled(enabled: Boolean) {
        prefs.edit().putBoolean(KEY_ACTION_VIEW_DETAILS, enabled).apply()
    }

    /**
     * Get whether View Details button is enabled.
     */
    fun isViewDetailsEnabled(): Boolean {
        return prefs.getBoolean(KEY_ACTION_VIEW_DETAILS, DEFAULT_VIEW_DETAILS)
    }

    /**
     * Set whether More Actions button is enabled.
     */
    fun setMoreActionsEnabled(enabled: Boolean) {
        prefs.edit().putBoolean(KEY_ACTION_MORE_ACTIONS, enabled).apply()
    }

    /**
     * Get whether More Actions button is enabled.
     */
    fun isMoreActionsEnabled(): Boolean {
        return prefs.getBoolean(KEY_ACTION_MORE_ACTIONS, DEFAULT_MORE_ACTIONS)
    }

    /**
     * Reset all action button settings to defaults.
     */
    fun resetToDefaults() {
        // All four puts share one editor, so they take effect together. The defaults are written
        // explicitly rather than the keys being removed.
        prefs.edit()
            .putBoolean(KEY_ACTION_ADD_NOTE, DEFAULT_ADD_NOTE)
            .putBoolean(KEY_ACTION_ADD_FOLLOW_UP, DEFAULT_ADD_FOLLOW_UP)
            .putBoolean(KEY_ACTION_VIEW_DETAILS, DEFAULT_VIEW_DETAILS)
            .putBoolean(KEY_ACTION_MORE_ACTIONS, DEFAULT_MORE_ACTIONS)
            .apply()
    }
}
