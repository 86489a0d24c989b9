package com.lanravo.companion.data.remote

import android.content.Context
import android.os.Build
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.lanravo.companion.data.local.SessionManager
import com.lanravo.companion.data.model.CallHistoryItem
import com.lanravo.companion.data.model.CustomerEntity
import com.lanravo.companion.data.model.DeviceAlreadyLinkedException
import com.lanravo.companion.data.model.DevicePairingResult
import com.lanravo.companion.data.model.FollowUpEntity
import com.lanravo.companion.data.model.LeadEntity
import com.lanravo.companion.data.model.LoginResponse
import com.lanravo.companion.data.model.UserProfile
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * REST client of the LanraVo web CRM. Every call suspends, runs on Dispatchers.IO and returns a
 * [Result]: HTTP, network and parsing errors become a failure and are never thrown. Each request
 * carries the session token (when signed in) and this phone's device id.
 */
class ApiClient(context: Context) {

    private val sessionManager = SessionManager(context)
    private val gson = Gson()

    companion object {
        private const val TAG = "LanraVoApiClient"
        private val JSON = "application/json; charset=utf-8".toMediaType()

        // One connection pool shared by every ApiClient; each instance only adds its headers.
        private val baseClient = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build()
    }

    /**
     * Adds "Authorization: Bearer <token>" when a session token exists, and "X-Device-Id" always,
     * so requests built outside this class with this client are signed the same way.
     */
    val httpClient: OkHttpClient = baseClient.newBuilder()
        .addInterceptor { chain ->
            val builder = chain.request().newBuilder().header("X-Device-Id", sessionManager.getDeviceId())
            sessionManager.authToken?.takeIf { it.isNotBlank() }?.let { builder.header("Authorization", "Bearer $it") }
            chain.proceed(builder.build())
        }
        .build()

    /**
     * Read on every call, so a server URL saved by QR pairing applies at once.
     */
    fun getBaseUrl(): String = sessionManager.serverUrl

    /**
     * A wrong email or password fails with the CRM's own message.
     */
    suspend fun login(email: String, password: String): Result<LoginResponse> =
        send("POST", "/api/auth/login", mapOf("email" to email, "password" to password)).mapCatching { json ->
            LoginResponse(
                success = json.optBoolean("success", true),
                token = json.optString("token"),
                user = toUser(json.getAsJsonObject("user")),
                message = json.optString("message").ifBlank { null }
            )
        }

    /**
     * Links this phone with a pairing token from the web CRM's "Link Companion". When the account
     * already has another active device, the failure is a [DeviceAlreadyLinkedException] naming it;
     * pairing again with replaceOldDevice = true revokes that device.
     */
    suspend fun pairDevice(pairingToken: String, replaceOldDevice: Boolean): Result<DevicePairingResult> =
        send(
            "POST", "/api/devices/pair",
            mapOf(
                "pairingToken" to pairingToken,
                "deviceId" to sessionManager.getDeviceId(),
                "deviceName" to deviceName(),
                "replaceOldDevice" to replaceOldDevice
            )
        ).mapCatching { json ->
            DevicePairingResult(
                success = json.optBoolean("success", true),
                token = json.optString("token"),
                user = toUser(json.getAsJsonObject("user")),
                deviceId = json.optString("deviceId", sessionManager.getDeviceId()),
                deviceName = json.optString("deviceName", deviceName()),
                message = json.optString("message").ifBlank { null }
            )
        }

    suspend fun registerDevice(): Result<Boolean> =
        sendForSuccess(
            "POST", "/api/devices/register",
            mapOf("deviceId" to sessionManager.getDeviceId(), "deviceName" to deviceName(), "platform" to "ANDROID")
        )

    /**
     * success(false) only when the CRM answers that this device is no longer authorized; an
     * unreachable server or an error status is a failure, so callers never sign out on a network
     * fault.
     */
    suspend fun checkDeviceAuthorization(): Result<Boolean> =
        send("GET", "/api/devices/status").mapCatching { json ->
            if (!json.has("authorized")) throw Exception("No authorization status in the CRM's reply")
            json.optBoolean("authorized")
        }

    suspend fun sendHeartbeat(): Result<Boolean> =
        sendForSuccess("POST", "/api/devices/heartbeat", mapOf("deviceId" to sessionManager.getDeviceId()))

    suspend fun toggleAvailability(isAvailable: Boolean): Result<Boolean> =
        sendForSuccess(
            "POST", "/api/devices/availability",
            mapOf("deviceId" to sessionManager.getDeviceId(), "isAvailable" to isAvailable)
        )

    suspend fun disconnectDevice(): Result<Boolean> =
        sendForSuccess("POST", "/api/devices/disconnect", mapOf("deviceId" to sessionManager.getDeviceId()))

    /**
     * A null or blank query and a null, blank or "ALL" status send no filter.
     */
    suspend fun fetchLeads(query: String? = null, status: String? = null): Result<List<LeadEntity>> {
        val filters = listOfNotNull(
            query?.takeIf { it.isNotBlank() }?.let { "search=" + URLEncoder.encode(it, "UTF-8") },
            status?.takeIf { it.isNotBlank() && it != "ALL" }?.let { "status=" + URLEncoder.encode(it, "UTF-8") }
        )
        val path = if (filters.isEmpty()) "/api/leads" else "/api/leads?" + filters.joinToString("&")
        return send("GET", path).mapCatching { json -> json.getAsJsonArray("leads").map { toLead(it.asJsonObject) } }
    }

    /**
     * Returns the lead as the CRM saved it, with the CRM's id.
     */
    suspend fun createLead(lead: LeadEntity): Result<LeadEntity> =
        send("POST", "/api/leads", lead).mapCatching { toLead(it.getAsJsonObject("lead")) }

    suspend fun updateLead(lead: LeadEntity): Result<Boolean> =
        sendForSuccess("PUT", "/api/leads/${lead.id}", lead)

    suspend fun deleteLead(leadId: String): Result<Boolean> =
        sendForSuccess("DELETE", "/api/leads/$leadId")

    suspend fun updateLeadNotes(leadId: String, notes: String): Result<Boolean> =
        sendForSuccess("PUT", "/api/leads/$leadId/notes", mapOf("notes" to notes))

    suspend fun fetchCustomers(): Result<List<CustomerEntity>> =
        send("GET", "/api/customers").mapCatching { json -> json.getAsJsonArray("customers").map { toCustomer(it.asJsonObject) } }

    suspend fun createCustomer(customer: CustomerEntity): Result<CustomerEntity> =
        send("POST", "/api/customers", customer).mapCatching { toCustomer(it.getAsJsonObject("customer")) }

    suspend fun updateCustomerNotes(customerId: String, notes: String): Result<Boolean> =
        sendForSuccess("PUT", "/api/customers/$customerId/notes", mapOf("notes" to notes))

    /**
     * The CRM keeps each call's direction as it was sent ("INBOUND"/"OUTBOUND" from call records,
     * "INCOMING"/"OUTGOING" from call events); the list gives INCOMING or OUTGOING, which the local
     * call history filters on. Status strings are kept as sent.
     */
    suspend fun fetchCallHistory(): Result<List<CallHistoryItem>> =
        send("GET", "/api/calls").mapCatching { json ->
            json.getAsJsonArray("calls").map {
                val obj = it.asJsonObject
                val direction = obj.optString("direction").uppercase()
                val timestamp = obj.optLong("timestamp", System.currentTimeMillis())
                CallHistoryItem(
                    id = obj.optString("id"),
                    callId = obj.optString("callId", obj.optString("id")),
                    contactName = obj.optString("contactName").ifBlank { obj.optString("phoneNumber") },
                    phoneNumber = obj.optString("phoneNumber"),
                    company = obj.optString("company", ""),
                    direction = if (direction == "INBOUND" || direction == "INCOMING") "INCOMING" else "OUTGOING",
                    status = obj.optString("status", "NOT_CONNECTED").uppercase(),
                    durationSeconds = obj.optInt("durationSeconds", 0),
                    timestamp = timestamp,
                    timeFormatted = SimpleDateFormat("hh:mm a", Locale.getDefault()).format(Date(timestamp)),
                    notes = obj.optString("notes").ifBlank { null },
                    isSynced = true
                )
            }
        }

    /**
     * Fetches the follow-up list with explicit success/failure information.
     * HTTP and parsing errors are returned as a failed [Result].
     *
     * @param status optional filter; null, blank or "ALL" fetches every follow-up
     */
    suspend fun fetchFollowUps(status: String? = null): Result<List<FollowUpEntity>> =
        withContext(Dispatchers.IO) {
            try {
                val baseUrl = getBaseUrl()
                // A null, blank or "ALL" status sends no query parameter, so every follow-up is
                // returned.
                val urlPath = if (status.isNullOrBlank() || status == "ALL") {
                    "$baseUrl/api/follow-ups"
                } else {
                    "$baseUrl/api/follow-ups?status=$status"
                }

                val request = Request.Builder()
                    .url(urlPath)
                    .get()
                    .build()

                // The blocking execute() is fine here because the whole body runs on Dispatchers.IO.
                val response = httpClient.newCall(request).execute()
                // A non-2xx status becomes a failure without parsing the body, and the response is
                // closed.
                if (!response.isSuccessful) {
                    response.close()
                    return@withContext Result.failure(
                        Exception("HTTP Error ${response.code}: ${response.message}")
                    )
                }

                // A missing body becomes an empty string, which parses to JSON null; asJsonObject then
                // throws and the catch returns a failure.
                val resJson = response.body?.string().orEmpty()
                val json = JsonParser.parseString(resJson).asJsonObject
                // A missing "followUps" key gives null, and the loop then throws, failing the whole
                // fetch.
                val fuArray = json.getAsJsonArray("followUps")

                val list = mutableListOf<FollowUpEntity>()
                for (fuJson in fuArray) {
                    val obj = fuJson.asJsonObject
                    // Second arguments are fallbacks for absent fields. Server rows are marked synced,
                    // and a missing dueTimestamp becomes the current time.
                    list.add(
                        FollowUpEntity(
                            id = obj.optString("id"),
                            contactName = obj.optString("contactName"),
                            phone = obj.optString("phone"),
                            company = obj.optString("company", ""),
                            title = obj.optString("title"),
                            dueTime = obj.optString("dueTime", "Today, 10:00 AM"),
                            dueTimestamp = obj.optLong("dueTimestamp", System.currentTimeMillis()),
                            priority = obj.optString("priority", "Medium"),
                            type = obj.optString("type", "Call"),
                            isCompleted = obj.optBoolean("isCompleted", false),
                            notes = obj.optString("notes", ""),
                            isSynced = true
                        )
                    )
                }

                Result.success(list)
            } catch (e: Exception) {
                // Network and parse errors are logged and returned as a failure, never thrown.
                Log.w(TAG, "Failed to fetch follow-ups: ${e.message}")
                Result.failure(e)
            }
        }

    /**
     * Returns the follow-up with the id the CRM gave it.
     */
    suspend fun createFollowUp(followUp: FollowUpEntity): Result<FollowUpEntity> =
        send("POST", "/api/follow-ups", followUp).mapCatching { json ->
            followUp.copy(id = json.getAsJsonObject("followUp").optString("id", followUp.id), isSynced = true)
        }

    suspend fun toggleFollowUpComplete(followUpId: String, isCompleted: Boolean): Result<Boolean> =
        sendForSuccess("PUT", "/api/follow-ups/$followUpId/complete", mapOf("isCompleted" to isCompleted))

    /**
     * Creates or updates the CRM's record of one call (matched by callId when given). direction is
     * "INBOUND" or "OUTBOUND"; callStatus "ANSWERED", "MISSED", "BUSY" or "NOT_CONNECTED".
     */
    suspend fun syncCallRecord(
        callId: String?,
        phone: String,
        leadName: String?,
        durationInSeconds: Int,
        callStatus: String,
        direction: String,
        notes: String?,
        contactId: String?,
        agentNumber: String?
    ): Result<Boolean> =
        sendForSuccess(
            "POST", "/api/calls/sync",
            mapOf(
                "callId" to callId,
                "phone" to phone,
                "leadName" to leadName,
                "durationInSeconds" to durationInSeconds,
                "callStatus" to callStatus,
                "direction" to direction,
                "notes" to notes,
                "contactId" to contactId,
                "agentNumber" to agentNumber,
                "deviceId" to sessionManager.getDeviceId()
            )
        )

    private fun deviceName(): String = "${Build.MANUFACTURER} ${Build.MODEL}".trim()

    private fun toUser(obj: JsonObject): UserProfile = UserProfile(
        id = obj.optString("id"),
        name = obj.optString("name"),
        email = obj.optString("email"),
        role = obj.optString("role", "EXECUTIVE"),
        organizationId = obj.optString("organizationId", ""),
        phone = obj.optString("phone").ifBlank { null }
    )

    private fun toLead(obj: JsonObject): LeadEntity = LeadEntity(
        id = obj.optString("id"),
        name = obj.optString("name"),
        phone = obj.optString("phone"),
        alternatePhone = obj.optString("alternatePhone").ifBlank { null },
        email = obj.optString("email").ifBlank { null },
        company = obj.optString("company", "Individual / Retail"),
        source = obj.optString("source", "Direct"),
        status = obj.optString("status", "New"),
        priority = obj.optString("priority", "Medium"),
        assignedTo = obj.optString("assignedTo", "Jordan Blake"),
        dealValue = obj.optDouble("dealValue", 0.0),
        notes = obj.optString("notes", ""),
        createdDate = obj.optString("createdDate", ""),
        isSynced = true
    )

    private fun toCustomer(obj: JsonObject): CustomerEntity = CustomerEntity(
        id = obj.optString("id"),
        name = obj.optString("name"),
        phone = obj.optString("phone"),
        alternatePhone = obj.optString("alternatePhone").ifBlank { null },
        email = obj.optString("email").ifBlank { null },
        company = obj.optString("company", "Individual"),
        city = obj.optString("city", "Chennai"),
        status = obj.optString("status", "Active"),
        assignedTo = obj.optString("assignedTo", "Jordan Ellis"),
        lifetimeValue = obj.optDouble("lifetimeValue", 0.0),
        dealsCount = obj.optInt("dealsCount", 1),
        notes = obj.optString("notes", ""),
        joinedDate = obj.optString("joinedDate", ""),
        isSynced = true
    )

    /**
     * For calls answered with {"success": bool}; a 2xx reply without the field counts as success.
     */
    private suspend fun sendForSuccess(method: String, path: String, body: Any? = null): Result<Boolean> =
        send(method, path, body).mapCatching { it.optBoolean("success", true) }

    /**
     * Sends one request (path relative to the base URL) with an optional JSON body
     * and returns the reply's JSON object. A non-2xx status fails with the CRM's "message"; the
     * "already linked" answer (code DEVICE_ALREADY_LINKED) fails with a
     * [DeviceAlreadyLinkedException].
     */
    private suspend fun send(method: String, path: String, body: Any? = null): Result<JsonObject> =
        withContext(Dispatchers.IO) {
            try {
                val requestBody = body?.let { gson.toJson(it).toRequestBody(JSON) }
                val request = Request.Builder().url(getBaseUrl() + path).method(method, requestBody).build()
                httpClient.newCall(request).execute().use { response ->
                    val text = response.body?.string().orEmpty()
                    val json = runCatching { JsonParser.parseString(text).asJsonObject }.getOrNull()
                    when {
                        response.isSuccessful && json != null -> Result.success(json)
                        response.isSuccessful -> Result.failure(Exception("Unreadable reply from LanraVo CRM"))
                        json?.optString("code") == "DEVICE_ALREADY_LINKED" -> Result.failure(
                            DeviceAlreadyLinkedException(
                                json.optString("message", "This account already has an active companion device."),
                                json.optString("existingDeviceName").ifBlank { null },
                                json.optString("existingDeviceId").ifBlank { null }
                            )
                        )
                        else -> Result.failure(Exception(json?.optString("message")?.ifBlank { null } ?: "HTTP Error ${response.code}: ${response.message}"))
                    }
                }
            } catch (e: Exception) {
                Log.w(TAG, "$method $path failed: ${e.message}")
                Result.failure(e)
            }
        }
}
