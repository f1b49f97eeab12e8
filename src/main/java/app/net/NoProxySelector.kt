/*
 * Proxy selector that routes every non-null URI directly with no proxy. It throws on a null URI
 * and ignores reports of failed connections.
 */
package app.net

import java.io.IOException
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI

/**
 * [禁用代理][ProxySelector]
 */
object NoProxySelector : ProxySelector() {

    override fun select(uri: URI?): List<Proxy> {
        if (uri == null) throw IllegalArgumentException("uri must not be null")
        return listOf(Proxy.NO_PROXY)
    }

    override fun connectFailed(uri: URI?, address: SocketAddress?, e: IOException?) = Unit

}
