/*
 * Acts as a function that creates the live-room API service from ApiClient.
 */
package com.melnolia.mate.chat.vm

import app.network.api2.LiveRoomApi
import app.network.ApiClient

object GiftWallApiProvider : () -> LiveRoomApi {
    override fun invoke(): LiveRoomApi = ApiClient.getService(LiveRoomApi::class.java)
}
