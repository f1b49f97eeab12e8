/*
 * Lists relationship actions, each with the integer code that MeModel sends as methodType.
 */
package app.me.action

enum class ActionType(val value: Int) {
    Top(1),
    Untop(2),
    Black(3),
    UnBlack(4),
    ;
}
