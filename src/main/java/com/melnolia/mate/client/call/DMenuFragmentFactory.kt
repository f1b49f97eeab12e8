/*
 * Singleton factory that builds a new ClientDMenuFragment on every call.
 */
package com.melnolia.mate.client.call

import com.melnolia.mate.client.dmenu.ClientDMenuFragment

internal object DMenuFragmentFactory : () -> ClientDMenuFragment {
    override fun invoke(): ClientDMenuFragment = ClientDMenuFragment()
}
