/*
 * Moshi adapter between role strings and UserRole, found by a linear search on each constant's
 * value. Unmatched or null strings decode to Normal, and a null role encodes to null.
 */
package com.melnolia.mate.base.utils.adapter

import app.model.enums.UserRole
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class LiveRoleAdapter {
    @FromJson
    fun fromJson(role: String?): UserRole {
        UserRole.values().forEach {
            if (it.value == role) {
                return it
            }
        }
        return UserRole.Normal
    }

    @ToJson
    fun toJson(role: UserRole?): String? {
        UserRole.values().forEach {
            if (it.value == role?.value) {
                return it.value
            }
        }
        return null
    }
}
