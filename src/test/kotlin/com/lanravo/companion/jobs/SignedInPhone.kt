package com.lanravo.companion.jobs

import com.lanravo.companion.data.local.SessionManager
import com.lanravo.companion.data.remote.ApiClient
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment

/**
 * The phone as sign-in leaves it: the seed user's session saved and this phone registered as the
 * user's linked device on the CRM that [WebCrm] started.
 */
fun signInPhone() = runBlocking {
    val app = RuntimeEnvironment.getApplication()
    val api = ApiClient(app)
    val login = api.login(EMAIL, PASSWORD).getOrThrow()
    SessionManager(app).saveSession(login.token, login.user, true)
    api.registerDevice().getOrThrow()
}
