/*
 * Supplies a DiamondRuleApi from ApiClient each time this function object is invoked.
 */
package app.live2

import app.network.ApiClient
import app.recharge2.DiamondRuleApi

object ApiServiceProvider : () -> DiamondRuleApi {
    override fun invoke() = ApiClient.getService(DiamondRuleApi::class.java)
}
