/*
 * Moshi-serialized search entry for a live item; every field may be absent and stays null.
 */
package com.melnolia.mate.ui.search.model

import androidx.annotation.Keep
import com.melnolia.mate.account.UserInfo
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class SearchLiveInfo(
    val id: String?,
    val title: String?,
    val cover: String?,
    val owner: UserInfo?
) {

}
