/*
 * Reasons for declining a call, each with an integer code from 0 to 2.
 */
package app.call

enum class CallRejectReason(val code: Int) {

        Normal(0),
        Busy(1),
        Other(2);
}
