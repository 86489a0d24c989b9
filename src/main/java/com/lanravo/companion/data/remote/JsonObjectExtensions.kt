package com.lanravo.companion.data.remote

import com.google.gson.JsonObject

/**
 * Reads a string field. An absent key and a JSON null both give the fallback; a number or boolean
 * is read as its text.
 */
fun JsonObject.optString(key: String, fallback: String = ""): String {
    val element = get(key)
    return if (element == null || element.isJsonNull) fallback else element.asString
}

/**
 * Reads a whole-number field; an absent key or a JSON null gives the fallback.
 */
fun JsonObject.optLong(key: String, fallback: Long = 0L): Long {
    val element = get(key)
    return if (element == null || element.isJsonNull) fallback else element.asLong
}

fun JsonObject.optInt(key: String, fallback: Int = 0): Int = optLong(key, fallback.toLong()).toInt()

fun JsonObject.optDouble(key: String, fallback: Double = 0.0): Double {
    val element = get(key)
    return if (element == null || element.isJsonNull) fallback else element.asDouble
}

/**
 * Reads a boolean field; an absent key or a JSON null gives the fallback.
 */
fun JsonObject.optBoolean(key: String, fallback: Boolean = false): Boolean {
    val element = get(key)
    return if (element == null || element.isJsonNull) fallback else element.asBoolean
}
