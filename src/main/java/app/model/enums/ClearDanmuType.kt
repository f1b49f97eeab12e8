/*
 * Maps the live clear-danmu string to an enum constant, while Unknown carries null; allValues
 * returns both.
 */
package app.model.enums

enum class ClearDanmuType(val value: String?) {

    LiveClearDanmu("live_clear_danmu"),
    Unknown(null);

    companion object {

        fun allValues(): Array<ClearDanmuType> {
            return arrayOf(LiveClearDanmu, Unknown)
        }
    }
}
