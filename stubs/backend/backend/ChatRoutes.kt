// Stand-in for the app's own backend.
package backend

object ChatRoutes {
    fun register(s: BackendServer) {
    }
}
