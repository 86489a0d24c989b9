package com.lanravo.companion.jobs

import android.os.Looper
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.lanravo.companion.data.local.SessionManager
import com.lanravo.companion.data.remote.ApiClient
import com.lanravo.crmstub.CrmStubServer
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

const val EMAIL = "priya.raman@lanravo.example"
const val PASSWORD = "Companion#2024"

/**
 * The web CRM stand-in started for one test, with the app's server-URL setting pointed at it, and
 * the web CRM user's own REST calls (as made from the CRM's web pages).
 */
class WebCrm {
    private val server = CrmStubServer()
    val url = server.start().also { SessionManager(RuntimeEnvironment.getApplication()).serverUrl = it }
    val dispatcher get() = server.dispatcher
    private val http = OkHttpClient()
    private val webToken by lazy { call("POST", "/api/auth/login", """{"email":"$EMAIL","password":"$PASSWORD"}""", auth = false).get("token").asString }

    fun call(method: String, path: String, json: String? = null, auth: Boolean = true): JsonObject {
        val request = Request.Builder().url(url + path)
            .method(method, json?.toRequestBody("application/json".toMediaType()))
            .apply { if (auth) header("Authorization", "Bearer $webToken") }
            .build()
        http.newCall(request).execute().use { return JsonParser.parseString(it.body!!.string()).asJsonObject }
    }

    /**
     * Signs the phone in through the app's own client, as LoginActivity does: the session saved
     * and this phone registered as the account's companion device.
     */
    fun signInPhone(email: String = EMAIL, password: String = PASSWORD) = runBlocking {
        val api = ApiClient(RuntimeEnvironment.getApplication())
        val login = api.login(email, password).getOrThrow()
        SessionManager(RuntimeEnvironment.getApplication()).saveSession(login.token, login.user, true)
        api.registerDevice().getOrThrow()
    }

    fun shutdown() = server.shutdown()
}

/**
 * Runs the main looper until [done] holds, for work that hops between the IO pool and the main
 * thread.
 */
fun awaitMain(timeoutMs: Long = 10_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        if (System.currentTimeMillis() > end) fail("condition not reached in $timeoutMs ms")
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}
