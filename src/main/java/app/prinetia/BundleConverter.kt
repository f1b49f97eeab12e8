/*
 * Packs preference values into Bundles and back. A single result travels under KEY_RET, or as the
 * KEY_NULL flag when it is null. Sets go in as string lists and come out as string sets. Values of
 * other types are stored as their toString.
 */
package app.prinetia

import android.os.Bundle

/**
 * Moves preference values in and out of Bundles: a returned value travels under KEY_RET, a null
 * under KEY_NULL, and string sets as string lists.
 */
internal object BundleConverter {

    fun writeMapToBundle(bundle: Bundle, map: Map<String, Any>) {
        for ((key, value) in map) {
            putValue(bundle, key, value)
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> getValue(bundle: Bundle?, defValue: T): T {
        // A null bundle, a set null flag, or a missing result key all give defValue.
        if (bundle == null || bundle.getBoolean(PrinetiaBundles.KEY_NULL) || !bundle.containsKey(PrinetiaBundles.KEY_RET)) {
            return defValue
        }
        // T is erased, so the cast does not check the type. Only a stored null falls back to
        // defValue here.
        return bundle.get(PrinetiaBundles.KEY_RET) as? T ?: defValue
    }

    fun wrapBoolean(ret: Boolean?): Bundle = wrap(ret)

    fun wrapFloat(ret: Float?): Bundle = wrap(ret)

    fun wrapInt(ret: Int?): Bundle = wrap(ret)

    fun wrapLong(ret: Long?): Bundle = wrap(ret)

    fun wrapString(ret: String?): Bundle = wrap(ret)

    fun wrapStringSet(ret: Set<*>?): Bundle = wrap(ret?.let { setToList(it) })

    fun getStringSet(ret: Bundle?, defValue: Set<String>?): Set<String>? {
        // A missing list gives defValue. Otherwise the elements become strings, with nulls
        // dropped.
        val list = getValue<ArrayList<*>?>(ret, null) ?: return defValue
        return listToSet(list)
    }

    fun mapToBundle(map: Map<String, *>?): Bundle {
        val bundle = Bundle()
        map?.forEach { (key, value) -> putValue(bundle, key, value) }
        return bundle
    }

    fun bundleToMap(bundle: Bundle?): Map<String, Any> {
        val map = LinkedHashMap<String, Any>()
        // Keys holding null are skipped. Every ArrayList comes back as a Set<String>, so lists
        // written by putValue return as sets.
        bundle?.keySet()?.forEach { key ->
            when (val value = bundle.get(key)) {
                null -> Unit
                is ArrayList<*> -> map[key] = listToSet(value)
                else -> map[key] = value
            }
        }
        return map
    }

    /**
     * Elements are converted with toString, and null elements are dropped.
     */
    fun setToList(set: Set<*>): ArrayList<String> = set.mapNotNullTo(ArrayList()) { it?.toString() }

    /**
     * The LinkedHashSet keeps the list's order and drops repeats: [a, b, a] gives {a, b}.
     */
    fun listToSet(list: ArrayList<*>): Set<String> = list.mapNotNullTo(LinkedHashSet()) { it?.toString() }

    private fun wrap(value: Any?): Bundle {
        val bundle = Bundle()
        // A null result is marked only by the flag; KEY_RET is not written.
        if (value == null) {
            bundle.putBoolean(PrinetiaBundles.KEY_NULL, true)
        } else {
            putValue(bundle, PrinetiaBundles.KEY_RET, value)
        }
        return bundle
    }

    private fun putValue(bundle: Bundle, key: String, value: Any?) {
        when (value) {
            // A null is stored as a null string, so the key exists but holds no value, and
            // bundleToMap drops it.
            null -> bundle.putString(key, null)
            is Boolean -> bundle.putBoolean(key, value)
            is Float -> bundle.putFloat(key, value)
            is Int -> bundle.putInt(key, value)
            is Long -> bundle.putLong(key, value)
            is String -> bundle.putString(key, value)
            is ArrayList<*> -> bundle.putStringArrayList(key, setToList(value.toSet()))
            is Set<*> -> bundle.putStringArrayList(key, setToList(value))
            else -> bundle.putString(key, value.toString())
        }
    }
}
