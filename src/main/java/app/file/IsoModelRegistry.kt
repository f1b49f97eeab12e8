/*
 * Process-wide mutable ISOModel storage: a string-keyed map and an ordered list.
 */
package app.file

import com.melnolia.mate.base.misc.ISOModel

object IsoModelRegistry {
    val isoModelsByKey = mutableMapOf<String, ISOModel>()
    val isoModels = mutableListOf<ISOModel>()
}
