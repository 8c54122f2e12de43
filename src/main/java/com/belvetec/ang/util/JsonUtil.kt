package com.belvetec.ang.util

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser

/** Gson helpers; every call returns null instead of throwing on bad input. */
object JsonUtil {
    private val gson = Gson()

    fun toJson(src: Any?): String = gson.toJson(src)

    /**
     * Empty text or JSON null also gives null, since Gson returns null for them.
     */
    fun <T> fromJson(json: String, cls: Class<T>): T? = runCatching { gson.fromJson(json, cls) }.getOrNull()

    fun parseString(text: String?): JsonElement? =
        runCatching { JsonParser.parseString(text.orEmpty()) }.getOrNull()
}
