/*
 * Pairs a Gift with the quantity to send.
 */
package app.live2

import com.melnolia.mate.live.api.model.Gift

data class SendGiftsData(val gift: Gift, val quantity: Int)
