package com.aldavia.boba.log.gson

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/**
 * Event parameters (Map<String, Any?>): written as Gson writes them, read back with whole numbers
 * as Int or Long rather than Double.
 */
class DataTypeAdapter : TypeAdapter<Any?>() {

    private val gson = Gson()

    override fun write(out: JsonWriter, value: Any?) {
        gson.toJson(gson.toJsonTree(value), out)
    }

    override fun read(reader: JsonReader): Any? {
        return MapDeserializerDoubleAsIntFix.read(JsonParser.parseReader(reader))
    }
}
