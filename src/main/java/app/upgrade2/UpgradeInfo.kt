/*
 * Pairs the checkUpgrade reply data, which may be null, with whether the user started the check.
 */
package app.upgrade2

import com.melnolia.mate.me.bean.CheckUpgrade

data class UpgradeInfo(val checkUpgrade: CheckUpgrade? = null, val checkByUser: Boolean=false) {
    override fun toString(): String {
        return "UpgradeInfo(checkUpgrade=$checkUpgrade, checkByUser=$checkByUser)"
    }
}
