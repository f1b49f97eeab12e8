package app.groups

import matching.GroupContainer
import matching.GroupLookup
import matching.PlayerState

@Suppress("NOTHING_TO_INLINE")
@SinceKotlin("1.2")
public inline fun GroupContainer.getGroupByName(name: String): PlayerState? {
    // Only containers that also implement GroupLookup support name lookup; the others throw
    // instead of returning null.
    val lookup = this as? GroupLookup
        ?: throw UnsupportedOperationException("Retrieving groups by name is not supported on this platform.")
    return lookup[name]
}
