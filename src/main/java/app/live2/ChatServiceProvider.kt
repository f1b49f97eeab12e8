/*
 * Supplies a LiveRoomApi from ApiClient each time this function object is invoked.
 */
package app.live2

import app.network.ApiClient
import app.network.api2.LiveRoomApi

object ChatServiceProvider : () -> LiveRoomApi {
    override fun invoke() = ApiClient.getService(LiveRoomApi::class.java)
}
