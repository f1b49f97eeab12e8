package com.aldavia.boba.log.gson

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * Gson reads every JSON number of an untyped map as Double, so 3 would come back as 3.0; this
 * keeps whole numbers as Int (or Long when they don't fit), nested maps and lists included.
 */
class MapDeserializerDoubleAsIntFix : JsonDeserializer<Map<String, Any?>> {

    @Suppress("UNCHECKED_CAST")
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Map<String, Any?>? {
        return read(json) as? Map<String, Any?>
    }

    companion object {
        fun read(json: JsonElement): Any? = when {
            json.isJsonNull -> null
            json.isJsonArray -> json.asJsonArray.map { read(it) }
            json.isJsonObject -> json.asJsonObject.entrySet().associateTo(LinkedHashMap()) { it.key to read(it.value) }
            json.asJsonPrimitive.isNumber -> {
                val number = json.asNumber.toDouble()
                when {
                    number % 1 != 0.0 -> number
                    number >= Int.MIN_VALUE && number <= Int.MAX_VALUE -> number.toInt()
                    else -> json.asLong
                }
            }
            json.asJsonPrimitive.isBoolean -> json.asBoolean
            else -> json.asString
        }
    }
}
