/*
 * One process-wide monitor, reached through instanceOf or getInstance. The first registered
 * listener subscribes one shared status listener to NetworkUtils, and the last one removed
 * unsubscribes it. Each status callback is forwarded to every registered listener in the order
 * they were registered.
 */
package network

import com.blankj.utilcode.util.NetworkUtils

/**
 * Tells registered listeners when the network connects (with its type) or drops (NETWORK_NO),
 * through utilcode's network status receiver, which is held only while a listener is registered.
 */
class NetworkMonitor private constructor() {

    fun interface OnNetworkChangeListener {
        fun onNetworkChanged(type: NetworkUtils.NetworkType)
    }

    /**
     * LinkedHashSet keeps registration order and drops duplicates, so registering the same
     * listener twice has no extra effect.
     */
    private val listeners = LinkedHashSet<OnNetworkChangeListener>()

    private val statusListener = object : NetworkUtils.OnNetworkStatusChangedListener {
        override fun onDisconnected() {
            notifyChanged(NetworkUtils.NetworkType.NETWORK_NO)
        }

        override fun onConnected(networkType: NetworkUtils.NetworkType) {
            notifyChanged(networkType)
        }
    }

    fun isConnected(): Boolean = NetworkUtils.isConnected()

    fun register(listener: OnNetworkChangeListener) {
        // The receiver is subscribed only when the set grows from zero to one listener.
        if (listeners.add(listener) && listeners.size == 1) {
            NetworkUtils.registerNetworkStatusChangedListener(statusListener)
        }
    }

    fun unregister(listener: OnNetworkChangeListener) {
        if (listeners.remove(listener) && listeners.isEmpty()) {
            NetworkUtils.unregisterNetworkStatusChangedListener(statusListener)
        }
    }

    private fun notifyChanged(type: NetworkUtils.NetworkType) {
        // Iterates over a copy, so a listener may unregister itself inside its callback without
        // breaking the loop.
        listeners.toList().forEach { it.onNetworkChanged(type) }
    }

    companion object {
        /**
         * Created on first access; lazy's default mode is synchronized.
         */
        private val instance by lazy { NetworkMonitor() }

        @JvmStatic
        @JvmName("instanceOf")
        fun getInstance(): NetworkMonitor = instance
    }
}
