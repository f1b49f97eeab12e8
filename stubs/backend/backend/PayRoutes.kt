// Stand-in for the app's own backend.
package backend

object PayRoutes {
    fun register(s: BackendServer) {
    }
}
