// Stand-in for the LanraVo web CRM server (which cannot be had here): the CRM's REST API and
// telephony WebSocket as the companion app's ApiClient, TelephonyWebSocketClient and
// OfflineSyncManager use them, with all state in memory.
package com.lanravo.crmstub

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

/**
 * The CRM's logic behind one MockWebServer. Signed-in calls carry "Authorization: Bearer <token>";
 * the phone names itself with "X-Device-Id". Each user may have one linked companion device.
 */
class CrmStubDispatcher(seedUsers: List<SeedUser>) : Dispatcher() {

    class SeedUser(val name: String, val email: String, val password: String)

    private class Device(val id: String, val name: String, var available: Boolean = true, var lastSeen: Long = 0)

    private val gson = Gson()
    val users: List<JsonObject> = seedUsers.mapIndexed { i, u ->
        JsonObject().apply {
            addProperty("id", "USR-${i + 1}")
            addProperty("name", u.name)
            addProperty("email", u.email)
            addProperty("role", "EXECUTIVE")
            addProperty("organizationId", "ORG-1")
        }
    }
    private val passwords = seedUsers.associate { it.email.lowercase() to it.password }
    private val sessions = HashMap<String, String>()          // session token -> user id
    private val pairingTokens = HashMap<String, String>()     // pairing token -> user id
    private val linkedDevices = HashMap<String, Device>()     // user id -> its one linked device
    private val sockets = ConcurrentHashMap<String, CompletableFuture<WebSocket>>() // device id -> socket
    private val leads = LinkedHashMap<String, JsonObject>()
    private val customers = LinkedHashMap<String, JsonObject>()
    private val followUps = LinkedHashMap<String, JsonObject>()
    private val calls = LinkedHashMap<String, JsonObject>()   // call id -> call record
    private var nextId = 1

    override fun dispatch(request: RecordedRequest): MockResponse {
        val url = request.requestUrl ?: return reply(400, "message" to "Bad request")
        if (url.encodedPath == "/ws/telephony") return openSocket(url.queryParameter("deviceId").orEmpty())
        return try {
            val text = request.body.readUtf8()
            val body = if (text.isBlank()) JsonObject() else JsonParser.parseString(text).asJsonObject
            val deviceId = request.getHeader("X-Device-Id") ?: body.str("deviceId")
            val userId = request.getHeader("Authorization")?.removePrefix("Bearer ")?.let { synchronized(this) { sessions[it] } }
            val segments = url.pathSegments
            // "/api/leads/L-3/notes" is routed as "PUT /api/leads/{id}/notes".
            val id = if (segments.size > 2 && segments[1] in listOf("leads", "customers", "follow-ups")) segments[2] else ""
            val route = request.method + " /" + segments.mapIndexed { i, s -> if (i == 2 && id.isNotEmpty()) "{id}" else s }.joinToString("/")
            when (route) {
                "POST /api/auth/login" -> synchronized(this) { login(body) }
                "POST /api/devices/pair" -> synchronized(this) { pair(body, deviceId) }
                "POST /api/telephony/events" -> synchronized(this) { storeCall(fromEvent(body, deviceId)); reply(200, "success" to true) }
                "POST /api/telephony/dial" -> dial(userId ?: return unauthorized(), body)
                else -> synchronized(this) { signedIn(route, userId ?: return unauthorized(), id, deviceId, body, url.queryParameter("search"), url.queryParameter("status"), "${url.scheme}://${url.host}:${url.port}") }
            }
        } catch (e: Exception) {
            reply(400, "message" to "Bad request: ${e.message}")
        }
    }

    private fun signedIn(route: String, userId: String, id: String, deviceId: String, body: JsonObject, search: String?, status: String?, serverUrl: String): MockResponse {
        val linked = linkedDevices[userId]
        val isLinked = linked != null && linked.id == deviceId
        return when (route) {
            "POST /api/devices/pairing-token" -> reply(200, issuePairing(userId, serverUrl))
            "POST /api/devices/register" -> if (linked != null && !isLinked) alreadyLinked(linked) else {
                if (!isLinked) link(userId, deviceId, body.str("deviceName"))
                reply(200, "success" to true, "deviceId" to deviceId)
            }
            "GET /api/devices/status" -> reply(200, "authorized" to isLinked, "deviceId" to deviceId)
            "POST /api/devices/heartbeat" -> if (!isLinked) notLinked() else {
                linked!!.lastSeen = System.currentTimeMillis()
                reply(200, "success" to true, "serverTime" to linked.lastSeen)
            }
            "POST /api/devices/availability" -> if (!isLinked) notLinked() else {
                linked!!.available = body.get("isAvailable").asBoolean
                reply(200, "success" to true, "isAvailable" to linked.available)
            }
            "POST /api/devices/disconnect" -> {
                if (isLinked) unlink(userId)
                reply(200, "success" to true)
            }
            "GET /api/leads" -> reply(200, "leads" to leads.values.filter { lead ->
                (search.isNullOrBlank() || listOf("name", "phone", "company", "email").any { lead.str(it).contains(search, ignoreCase = true) }) &&
                    (status.isNullOrBlank() || lead.str("status").equals(status, ignoreCase = true))
            })
            "POST /api/leads" -> reply(201, "success" to true, "lead" to create(leads, "L", body, "createdDate"))
            "PUT /api/leads/{id}" -> update(leads, id) { lead -> body.entrySet().forEach { (k, v) -> lead.add(k, v) } }
            "DELETE /api/leads/{id}" -> if (leads.remove(id) == null) notFound() else reply(200, "success" to true)
            "PUT /api/leads/{id}/notes" -> update(leads, id) { it.add("notes", body.get("notes")) }
            "GET /api/customers" -> reply(200, "customers" to customers.values.toList())
            "POST /api/customers" -> reply(201, "success" to true, "customer" to create(customers, "C", body, "joinedDate"))
            "PUT /api/customers/{id}/notes" -> update(customers, id) { it.add("notes", body.get("notes")) }
            "GET /api/follow-ups" -> when (status?.uppercase()) {
                null -> reply(200, "followUps" to followUps.values.toList())
                "COMPLETED", "PENDING" -> reply(200, "followUps" to followUps.values.filter { it.bool("isCompleted") == (status.uppercase() == "COMPLETED") })
                else -> reply(400, "message" to "Unknown follow-up status: $status")
            }
            "POST /api/follow-ups" -> reply(201, "success" to true, "followUp" to create(followUps, "F", body, null))
            "PUT /api/follow-ups/{id}/complete" -> update(followUps, id) { it.addProperty("isCompleted", body.get("isCompleted").asBoolean) }
            "POST /api/calls/sync" -> {
                val record = JsonObject().apply {
                    addProperty("callId", body.str("callId").ifBlank { "CALL-${nextId++}" })
                    addProperty("phoneNumber", body.str("phone"))
                    copy(body, "leadName", "contactName"); copy(body, "durationInSeconds", "durationSeconds")
                    copy(body, "callStatus", "status"); copy(body, "direction", "direction"); copy(body, "notes", "notes")
                    copy(body, "contactId", "contactId"); copy(body, "agentNumber", "agentNumber")
                    addProperty("deviceId", deviceId)
                }
                storeCall(record)
                reply(200, "success" to true, "callId" to record.str("callId"))
            }
            "GET /api/calls" -> reply(200, "calls" to calls.values.sortedByDescending { it.get("timestamp").asLong })
            else -> reply(404, "message" to "No such endpoint: $route")
        }
    }

    private fun login(body: JsonObject): MockResponse {
        val email = body.str("email").lowercase()
        val user = users.firstOrNull { it.str("email").equals(email, ignoreCase = true) }
        if (user == null || passwords[email] != body.str("password")) {
            return reply(401, "success" to false, "message" to "Invalid email or password.")
        }
        return reply(200, "success" to true, "token" to newSession(user.str("id")), "user" to user)
    }

    /**
     * "Link Companion" in the web CRM: a pairing token for the signed-in user and the QR payload
     * carrying it with this server's URL. The token stays valid until a device pairs with it.
     */
    @Synchronized
    fun issuePairing(userId: String, serverUrl: String): JsonObject {
        val token = "PAIR-" + UUID.randomUUID().toString().take(8).uppercase()
        pairingTokens[token] = userId
        val qr = JsonObject().apply { addProperty("serverUrl", serverUrl); addProperty("pairingToken", token) }
        return JsonObject().apply {
            addProperty("pairingToken", token)
            addProperty("serverUrl", serverUrl)
            addProperty("qrPayload", gson.toJson(qr))
        }
    }

    private fun pair(body: JsonObject, deviceId: String): MockResponse {
        val userId = pairingTokens[body.str("pairingToken")]
            ?: return reply(401, "success" to false, "message" to "This pairing token is invalid or has already been used.")
        if (deviceId.isBlank()) return reply(400, "success" to false, "message" to "Device id missing.")
        val linked = linkedDevices[userId]
        if (linked != null && linked.id != deviceId) {
            if (!body.bool("replaceOldDevice")) return alreadyLinked(linked)
            unlink(userId)
        }
        pairingTokens.remove(body.str("pairingToken"))
        val device = link(userId, deviceId, body.str("deviceName"))
        return reply(
            200, "success" to true, "token" to newSession(userId), "user" to users.first { it.str("id") == userId },
            "deviceId" to device.id, "deviceName" to device.name, "message" to "Device linked"
        )
    }

    /**
     * Click-to-call, as the web CRM's user makes it: a dial request to the user's linked device
     * over its socket.
     */
    private fun dial(userId: String, body: JsonObject): MockResponse {
        val device = synchronized(this) { linkedDevices[userId] }
            ?: return reply(409, "success" to false, "message" to "No companion device is linked.")
        // A socket whose upgrade was answered but not yet opened is waited for briefly.
        val socket = runCatching { sockets[device.id]?.get(5, TimeUnit.SECONDS) }.getOrNull()
            ?: return reply(409, "success" to false, "message" to "The companion device is offline.")
        val callId = "CALL-" + UUID.randomUUID().toString().take(8).uppercase()
        val request = JsonObject().apply {
            addProperty("type", "DIAL_REQUEST")
            addProperty("callId", callId)
            addProperty("phoneNumber", body.str("phoneNumber"))
            copy(body, "contactName", "contactName")
        }
        socket.send(gson.toJson(request))
        return reply(200, "success" to true, "callId" to callId, "deviceId" to device.id)
    }

    private fun openSocket(deviceId: String): MockResponse {
        if (synchronized(this) { linkedDevices.values.none { it.id == deviceId } }) {
            return reply(403, "message" to "This device is not linked.")
        }
        val opened = CompletableFuture<WebSocket>()
        sockets[deviceId] = opened
        return MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                opened.complete(webSocket)
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                val message = runCatching { JsonParser.parseString(text).asJsonObject }.getOrNull() ?: return
                if (message.str("type") == "CALL_EVENT") {
                    synchronized(this@CrmStubDispatcher) { storeCall(fromEvent(message.getAsJsonObject("payload"), deviceId)) }
                }
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                webSocket.close(1000, null)
            }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                sockets.remove(deviceId, opened)
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                sockets.remove(deviceId, opened)
            }
        })
    }

    private fun link(userId: String, deviceId: String, deviceName: String): Device {
        // A phone belongs to one account at a time.
        linkedDevices.values.removeIf { it.id == deviceId }
        return Device(deviceId, deviceName.ifBlank { deviceId }).also { linkedDevices[userId] = it }
    }

    /**
     * The unlinked device's authorization check answers false from now on, and its socket closes.
     */
    private fun unlink(userId: String) {
        val device = linkedDevices.remove(userId) ?: return
        sockets.remove(device.id)?.getNow(null)?.close(4001, "Device unlinked")
    }

    private fun newSession(userId: String): String =
        ("SES-" + UUID.randomUUID()).also { sessions[it] = userId }

    /**
     * Keeps what the sender gave; a later record with the same call id adds to or overwrites the
     * earlier one (a call may arrive as a call record and as a call event).
     */
    private fun storeCall(record: JsonObject) {
        val existing = calls[record.str("callId")]
        if (existing == null) {
            if (!record.has("timestamp")) record.addProperty("timestamp", System.currentTimeMillis())
            record.addProperty("id", "CR-${nextId++}")
            calls[record.str("callId")] = record
        } else {
            record.entrySet().filter { it.key != "id" && !it.value.isJsonNull }.forEach { (k, v) -> existing.add(k, v) }
        }
    }

    private fun fromEvent(event: JsonObject, deviceId: String) = JsonObject().apply {
        addProperty("callId", event.str("callId"))
        copy(event, "phoneNumber", "phoneNumber"); copy(event, "contactName", "contactName")
        copy(event, "direction", "direction"); copy(event, "status", "status")
        copy(event, "durationSeconds", "durationSeconds"); copy(event, "startedAt", "timestamp")
        copy(event, "leadId", "contactId")
        addProperty("deviceId", event.str("deviceId").ifBlank { deviceId })
    }

    /**
     * Ids are "L-1", "C-2", "F-3": the app deletes "LEAD-", "CUST-" and "FU-" ids as its sample data.
     */
    private fun create(table: MutableMap<String, JsonObject>, prefix: String, body: JsonObject, dateField: String?): JsonObject {
        val item = body.deepCopy()
        item.remove("isSynced")
        item.addProperty("id", "$prefix-${nextId++}")
        if (dateField != null && item.str(dateField).isBlank()) {
            item.addProperty(dateField, SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date()))
        }
        table[item.str("id")] = item
        return item
    }

    private fun update(table: Map<String, JsonObject>, id: String, change: (JsonObject) -> Unit): MockResponse {
        val item = table[id] ?: return notFound()
        change(item)
        item.addProperty("id", id)
        item.remove("isSynced")
        return reply(200, "success" to true)
    }

    private fun alreadyLinked(device: Device) = reply(
        409, "success" to false, "code" to "DEVICE_ALREADY_LINKED",
        "message" to "This account already has an active companion device linked.",
        "existingDeviceName" to device.name, "existingDeviceId" to device.id
    )

    private fun notLinked() = reply(403, "success" to false, "message" to "This device is not linked to your account.")

    private fun notFound() = reply(404, "success" to false, "message" to "Not found")

    private fun unauthorized() = reply(401, "success" to false, "message" to "Sign in required.")

    private fun reply(code: Int, vararg fields: Pair<String, Any?>): MockResponse =
        reply(code, JsonObject().apply { fields.forEach { (k, v) -> add(k, toJson(v)) } })

    private fun reply(code: Int, json: JsonObject): MockResponse =
        MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(gson.toJson(json))

    private fun toJson(value: Any?): JsonElement = when (value) {
        is JsonElement -> value
        is List<*> -> JsonArray().apply { value.forEach { add(toJson(it)) } }
        else -> gson.toJsonTree(value)
    }

    private fun JsonObject.str(key: String): String = get(key)?.takeIf { !it.isJsonNull }?.asString.orEmpty()

    private fun JsonObject.bool(key: String): Boolean = get(key)?.takeIf { !it.isJsonNull }?.asBoolean ?: false

    private fun JsonObject.copy(from: JsonObject, key: String, toKey: String) {
        from.get(key)?.takeIf { !it.isJsonNull }?.let { add(toKey, it) }
    }
}
