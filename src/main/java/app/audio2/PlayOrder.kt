package app.audio2

/**
 * AudioSettings saves the ordinal, so reordering entries changes what saved values mean.
 */
enum class PlayOrder {
    ListLoop,      //列表循环 ListLoop
    SingleLoop,    //单曲循环 SingleLoop
}
