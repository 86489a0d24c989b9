package com.lanravo.companion.data.remote

import android.util.Log
import com.google.gson.JsonParser
import com.lanravo.companion.data.model.FollowUpEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request

/**
 * Fetches the follow-up list with explicit success/failure information.
 * HTTP and parsing errors are returned as a failed [Result].
 *
 * @param status optional filter; null, blank or "ALL" fetches every follow-up
 */
suspend fun ApiClient.fetchFollowUps(status: String? = null): Result<List<FollowUpEntity>> =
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
            Log.w("LanraVoApiClient", "Failed to fetch follow-ups: ${e.message}")
            Result.failure(e)
        }
    }
