// Stand-in for the app's own backend: recharge products, Google Play orders and purchase verification.
package backend

object PayRoutes {

    const val CODE_PURCHASE_REFUSED = 3001

    private val store get() = BackendServer.store

    fun register(s: BackendServer) {
        s.route("cost/diamonds_rule") { c ->
            c.me()
            ok(Views.pageInfo(Seed.products, c) { it })
        }
        s.route("pay/googlePay_getOrderNumber") { c ->
            val me = c.me()
            val productId = c.need("productNumber")
            val product = Seed.products.firstOrNull { it["number"] == productId } ?: refuse(BackendServer.CODE_NOT_FOUND, "unknown product")
            val order = Order("M" + store.nextId(), me.userId, productId, product["diamondsNumber"] as Long, product["price"] as Double)
            store.orders[order.orderNo] = order
            ok(mapOf("mateOrderNo" to order.orderNo))
        }
        s.route("pay/googlePay_notify") { c -> verify(c) }
    }

    /**
     * Credits an order only for a purchase token that a test's billing call registered for the
     * order's product, once per token and order. Anything else is refused.
     */
    @Synchronized
    private fun verify(c: Call): Map<String, Any?> {
        val me = c.me()
        val orderNo = c.str("mateOrderNo") ?: refuse(CODE_PURCHASE_REFUSED, "missing order")
        val token = c.str("purchaseToken") ?: refuse(CODE_PURCHASE_REFUSED, "missing purchase token")
        val order = store.orders[orderNo] ?: refuse(CODE_PURCHASE_REFUSED, "unknown order")
        if (order.userId != me.userId) refuse(CODE_PURCHASE_REFUSED, "order of another user")
        if (order.paid) refuse(CODE_PURCHASE_REFUSED, "order already paid")
        val product = store.purchases[token] ?: refuse(CODE_PURCHASE_REFUSED, "purchase not found")
        if (product != order.productId) refuse(CODE_PURCHASE_REFUSED, "purchase is for another product")
        if (!store.usedPurchases.add(token)) refuse(CODE_PURCHASE_REFUSED, "purchase already used")
        order.paid = true
        order.purchaseToken = token
        me.alreadyRecharge = true
        store.credit(me, order.diamonds.toDouble(), "recharge", mapOf("orderNumber" to order.orderNo))
        return ok(mapOf("balance" to me.balance))
    }
}
