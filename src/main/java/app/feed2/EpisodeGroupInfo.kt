package app.feed2

/**
 * Episode 分组信息数据类
 * 用于描述一个分组的索引范围
 *
 * @param startIndex 分组起始索引（从 0 开始）
 * @param endIndex 分组结束索引（包含该索引）
 */
data class EpisodeGroupInfo(
    val startIndex: Int,
    val endIndex: Int
) {
    /**
     * 生成分组标题，格式：{start}-{end}（实际剧集序号，从 1 开始）
     */
    fun toRangeLabel(): String {
        // Indices are 0-based and inclusive, labels 1-based: startIndex 0, endIndex 9 gives
        // "1-10".
        val startDisplay = startIndex + 1
        val endDisplay = endIndex + 1
        return "$startDisplay-$endDisplay"
    }
}
