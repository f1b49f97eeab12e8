package app.common

import androidx.emoji2.text.EmojiCompat

/** Renders the emoji in message text with EmojiCompat's emoji font once it has loaded. */
object EmojiHelper {
    /** Text with its spans kept; returned as given while EmojiCompat isn't loaded. */
    fun formatEmoji(text: CharSequence): CharSequence {
        if (!EmojiCompat.isConfigured()) return text
        val emojiCompat = EmojiCompat.get()
        if (emojiCompat.loadState != EmojiCompat.LOAD_STATE_SUCCEEDED) return text
        return emojiCompat.process(text) ?: text
    }
}
