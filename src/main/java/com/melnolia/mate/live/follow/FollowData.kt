/*
 * Holds one follow-list entry read from JSON. Every server field is nullable, and selected is a
 * mutable local flag. nickNameEx shows a localized customer-service label for the configured
 * customer-service user, and otherwise shows nickName or an empty string.
 */
package com.melnolia.mate.live.follow

import androidx.annotation.Keep
import app.account.AppViewModel
import app.common.ResourceUtils
import com.melnolia.mate.account.ParentTag
import com.melnolia.mate.live.R
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class FollowData(
    val accountId: String? =null,
    val avatarUrl: String? = null,
    val label: List<ParentTag>? =null,
    val lineStatus: Int? = null,
    val nickName: String? = null,
    val userId: String? =null,
    val roomName: String? = null,
    val businessCodes: Int? =null,
    val followStatus: Int? =null,
    var selected:Boolean = false,
) {


    val nickNameEx:String
    get(){
        // If config is null, the left side is null, so an entry whose userId is also null gets the
        // customer-service label.
        if(AppViewModel.config?.customerServiceUserId==userId){
            return ResourceUtils.getString4(R.string.text_customer_service_nickname)
        }
        return nickName ?:""
    }
}
