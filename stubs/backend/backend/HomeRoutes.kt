// Stand-in for the app's own backend.
package backend

object HomeRoutes {
    fun register(s: BackendServer) {
    }
}
