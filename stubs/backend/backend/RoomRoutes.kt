// Stand-in for the app's own backend.
package backend

object RoomRoutes {
    fun register(s: BackendServer) {
    }
}
