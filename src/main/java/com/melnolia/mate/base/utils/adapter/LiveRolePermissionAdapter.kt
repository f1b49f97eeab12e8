/*
 * Moshi adapter between permission strings and ClearDanmuType. Both directions scan the enum
 * constants and compare their value strings, so the JSON form is the string stored on each
 * constant.
 */
package com.melnolia.mate.base.utils.adapter

import app.model.enums.ClearDanmuType
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class LiveRolePermissionAdapter {
    @FromJson
    fun fromJson(permission: String?): ClearDanmuType {
        ClearDanmuType.values().forEach {
            if (it.value == permission) {
                return it
            }
        }
        // Null or unrecognised strings fall back to Unknown instead of failing the parse.
        return ClearDanmuType.Unknown
    }

    @ToJson
    fun toJson(permission: ClearDanmuType?): String? {
        ClearDanmuType.values().forEach {
            if (it.value == permission?.value) {
                return it.value
            }
        }
        return null
    }
}
