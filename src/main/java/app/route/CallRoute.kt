/*
 * Holds a nullable router string, read only through getRouterValue.
 */
package app.route

data class CallRoute(
    private val router: String?
) {
    fun getRouterValue(): String? {
        return router
    }

}
