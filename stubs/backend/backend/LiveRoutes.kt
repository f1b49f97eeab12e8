// Stand-in for the app's own backend.
package backend

object LiveRoutes {
    fun register(s: BackendServer) {
    }
}
