/*
 * Call kinds with the integer codes used to match server chat types.
 */
package call

enum class CallType(val value: Int) {
    Audio(1),
    Video(2),
}
