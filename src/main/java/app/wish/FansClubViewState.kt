/*
 * Holds an optional FansClub or an optional error code and message.
 */
package app.wish

import com.melnolia.mate.live.wish.model.FansClub

data class FansClubViewState(
    val fansClub: FansClub? = null,
    val errorCode: Int? = null,
    val errorMessage: String? = null,
)
