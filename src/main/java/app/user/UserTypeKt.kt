/*
 * Parses role codes and compares roles by enum declaration order, so a role declared later ranks
 * higher.
 */
package app.user

/**
 * A null, blank or unmatched code falls back to CommonUser; otherwise the first role whose code
 * equals value is returned.
 */
internal fun fromValue(value: String?) : RoomRole {
    if (value.isNullOrBlank()) {
        return RoomRole.CommonUser
    }

    for (role in RoomRole.values()) {
        if (role.code == value) {
            return role
        }
    }

    return RoomRole.CommonUser
}

fun RoomRole.isAtLeast(other: RoomRole) = ordinal >= other.ordinal

fun RoomRole.isAtMost(other: RoomRole) = ordinal <= other.ordinal

/**
 * Means "at least": a role satisfies isRole for itself and for every role declared before it.
 */
infix fun RoomRole.isRole(other: RoomRole) = isAtLeast(other)

@JvmName("isRoleOf")
fun isRole(role: RoomRole, other: RoomRole) = role.isAtLeast(other)
