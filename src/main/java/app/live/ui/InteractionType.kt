package app.live.ui

/**
 * Reordering these entries changes each ordinal, so keep new kinds at the end.
 */
enum class InteractionType {
    At, // @我的
    Message, // 私信
    Follow, // 关注
    Block, // 拉黑
    Gifts // 礼物
}
