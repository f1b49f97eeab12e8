/*
 * Converts between SeatEmoji and EmojiData by their shared key; the reverse lookup returns null
 * when findByKey matches nothing.
 */
package app.emoji

import com.melnolia.channel.message.EmojiData
import com.melnolia.channel.model.data.SeatEmoji

fun SeatEmoji.toEmojiData(): EmojiData {
    return EmojiData(key)
}

fun EmojiData.toSeatEmoji(): SeatEmoji? {
    return SeatEmoji.findByKey(key)
}
