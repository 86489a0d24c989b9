package com.lanravo.companion.data.local

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import com.lanravo.companion.data.model.UserProfile
import java.util.UUID

/**
 * Keeps the signed-in session, the remembered email, the web CRM's server URL and the device id in
 * the "lanravo_prefs" file that LanraVoForegroundService also reads the device id from. Signing
 * out clears the session only: the device id, the server URL and the last user's id stay, so the
 * next sign-in can tell an account switch.
 */
class SessionManager(context: Context) {

    companion object {
        private const val PREFS_NAME = "lanravo_prefs"
        private const val KEY_TOKEN = "session_token"
        private const val KEY_USER_ID = "user_id"
        private const val KEY_USER_NAME = "user_name"
        private const val KEY_USER_EMAIL = "user_email"
        private const val KEY_LAST_USER_ID = "last_user_id"
        private const val KEY_REMEMBERED_EMAIL = "remembered_email"
        private const val KEY_REMEMBER_DEVICE = "remember_device"
        private const val KEY_SERVER_URL = "server_url"
        private const val KEY_DEVICE_ID = "device_id"
        private const val DEFAULT_SERVER_URL = "https://api.crm-service.example"
    }

    private val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    val authToken: String?
        get() = prefs.getString(KEY_TOKEN, null)

    val rememberedEmail: String
        get() = prefs.getString(KEY_REMEMBERED_EMAIL, "") ?: ""

    var isRememberDevice: Boolean
        get() = prefs.getBoolean(KEY_REMEMBER_DEVICE, true)
        set(value) = prefs.edit().putBoolean(KEY_REMEMBER_DEVICE, value).apply()

    /**
     * The web CRM's base URL, without a trailing slash. The QR pairing writes it.
     */
    var serverUrl: String
        get() = prefs.getString(KEY_SERVER_URL, null) ?: DEFAULT_SERVER_URL
        set(value) = prefs.edit().putString(KEY_SERVER_URL, value.trim().trimEnd('/')).apply()

    val isEmulator: Boolean
        get() = Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator") ||
            Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for") ||
            Build.PRODUCT.contains("sdk_gphone")

    fun isLoggedIn(): Boolean = !authToken.isNullOrBlank()

    /**
     * With remember set, the user's email is kept to prefill the next sign-in.
     */
    fun saveSession(token: String, user: UserProfile, remember: Boolean) {
        prefs.edit()
            .putString(KEY_TOKEN, token)
            .putString(KEY_USER_ID, user.id)
            .putString(KEY_USER_NAME, user.name)
            .putString(KEY_USER_EMAIL, user.email)
            .putString(KEY_LAST_USER_ID, user.id)
            .putBoolean(KEY_REMEMBER_DEVICE, remember)
            .apply {
                if (remember) putString(KEY_REMEMBERED_EMAIL, user.email) else remove(KEY_REMEMBERED_EMAIL)
            }
            .apply()
    }

    fun clearSession() {
        prefs.edit()
            .remove(KEY_TOKEN)
            .remove(KEY_USER_ID)
            .remove(KEY_USER_NAME)
            .remove(KEY_USER_EMAIL)
            .apply()
    }

    /**
     * True when another user than the last one signed in on this phone is signing in now.
     */
    fun isUserChanged(userId: String): Boolean {
        val lastUserId = prefs.getString(KEY_LAST_USER_ID, null)
        return lastUserId != null && lastUserId != userId
    }

    /**
     * The same "DEV-" id LanraVoForegroundService creates; whichever runs first stores it.
     */
    fun getDeviceId(): String {
        prefs.getString(KEY_DEVICE_ID, null)?.let { return it }
        val id = "DEV-" + UUID.randomUUID().toString().take(8).uppercase()
        prefs.edit().putString(KEY_DEVICE_ID, id).apply()
        return id
    }
}
