/*
 * Push filter hook whose default implementation never intercepts a message; implementers override
 * shouldInterceptMessage to intercept.
 */
package app.push

interface PushFilter {
    fun shouldInterceptMessage(): Boolean {
        return false
    }
}
