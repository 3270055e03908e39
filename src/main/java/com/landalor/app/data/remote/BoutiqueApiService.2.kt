/*
 * Lenient JSON field readers that return null instead of throwing when a key is missing, not a
 * primitive, or unparsable.
 */
package com.landalor.app.data.remote

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull

/**
 * JSON null and the literal text "null" both come back as null, so {"x":"null"} gives null rather
 * than "null".
 */
private fun JsonObject.stringField(key: String): String? =
    (this[key] as? JsonPrimitive)?.contentOrNull?.takeIf { it != "null" }

// Falls back to parsing the raw content, e.g. prices sent as "$12.50".
private fun JsonObject.doubleField(key: String): Double? {
    val el = this[key] as? JsonPrimitive ?: return null
    el.doubleOrNull?.let { return it }
    return el.contentOrNull?.replace("$", "")?.trim()?.toDoubleOrNull()
}

/**
 * A string such as " 7 " parses after trimming to 7, while "7.5" gives null.
 */
private fun JsonObject.intField(key: String): Int? {
    val el = this[key] as? JsonPrimitive ?: return null
    el.intOrNull?.let { return it }
    return el.contentOrNull?.trim()?.toIntOrNull()
}
