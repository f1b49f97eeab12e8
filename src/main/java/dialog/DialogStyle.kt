package dialog

/**
 * Look of the notification-permission guide: a card in a live room, or a bar in the chat list.
 */
enum class DialogStyle {
    Live,
    Chat,
}
