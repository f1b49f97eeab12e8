package app.prinetia

import android.content.Context
import android.net.Uri
import android.os.Bundle
import androidx.annotation.RestrictTo

/** Constants and Bundle conversion helpers for prinetia preferences. */
object PrinetiaBundles {
	/**
	 * These are const vals, so their values are inlined at each use site; changing one needs every
	 * user rebuilt.
	 */
	@RestrictTo(RestrictTo.Scope.LIBRARY) const val TYPE_1 = "\$1"
	@RestrictTo(RestrictTo.Scope.LIBRARY) const val TYPE_2 = "\$2"
	@RestrictTo(RestrictTo.Scope.LIBRARY) const val TYPE_3 = "\$3"
	@RestrictTo(RestrictTo.Scope.LIBRARY) const val TYPE_4 = "\$4"
	@RestrictTo(RestrictTo.Scope.LIBRARY) const val TYPE_5 = "\$5"
	@RestrictTo(RestrictTo.Scope.LIBRARY) const val TYPE_6 = "\$6"
	@RestrictTo(RestrictTo.Scope.LIBRARY) const val TYPE_7 = "\$7"
	@RestrictTo(RestrictTo.Scope.LIBRARY) const val TYPE_8 = "\$8"
	@RestrictTo(RestrictTo.Scope.LIBRARY) const val TYPE_9 = "\$9"

	/**
	 * Reserved keys share the "$prinetia." prefix, which keeps them apart from the TYPE_ tags.
	 */
	@RestrictTo(RestrictTo.Scope.LIBRARY) const val KEY_NAME = "\$prinetia.name"
	@RestrictTo(RestrictTo.Scope.LIBRARY) const val KEY_CLEAR = "\$prinetia.clear"
	@RestrictTo(RestrictTo.Scope.LIBRARY) const val KEY_RET = "\$prinetia.ret"

	/**
	 * Unlike the other keys this one has no RestrictTo, so code outside the library may use it.
	 */
	const val KEY_NULL = "\$prinetia.NULL"

	/** @return A content [Uri] for the preferences. */
	@RestrictTo(RestrictTo.Scope.LIBRARY) @kotlin.jvm.JvmStatic fun contentUri(context: Context): Uri = PrinetiaUris.contentUri(context)

	/** Writes the entries of the map into the given Bundle. */
	@RestrictTo(RestrictTo.Scope.LIBRARY)
	@kotlin.jvm.JvmStatic fun writeMapToBundle(bundle: Bundle, map: Map<String, Any>) = BundleConverter.writeMapToBundle(bundle, map)

	/**
	 * Every helper here only delegates to BundleConverter; JvmStatic lets Java callers reach them
	 * as static methods of PrinetiaBundles, while RestrictTo limits use to this library.
	 */
	@RestrictTo(RestrictTo.Scope.LIBRARY)
	@kotlin.jvm.JvmStatic
	fun <T> getValue(bundle: Bundle?, defValue: T) = BundleConverter.getValue(bundle, defValue)

	@RestrictTo(RestrictTo.Scope.LIBRARY)
	@kotlin.jvm.JvmStatic fun wrapBoolean(ret: Boolean?) = BundleConverter.wrapBoolean(ret)

	@RestrictTo(RestrictTo.Scope.LIBRARY)
	@kotlin.jvm.JvmStatic fun wrapFloat(ret: Float?) = BundleConverter.wrapFloat(ret)

	@RestrictTo(RestrictTo.Scope.LIBRARY)
	@kotlin.jvm.JvmStatic fun wrapInt(ret: Int?) = BundleConverter.wrapInt(ret)

	@RestrictTo(RestrictTo.Scope.LIBRARY)
	@kotlin.jvm.JvmStatic fun wrapLong(ret: Long?) = BundleConverter.wrapLong(ret)

	@RestrictTo(RestrictTo.Scope.LIBRARY)
	@kotlin.jvm.JvmStatic fun wrapString(ret: String?) = BundleConverter.wrapString(ret)

	@RestrictTo(RestrictTo.Scope.LIBRARY)
	@kotlin.jvm.JvmStatic fun wrapStringSet(ret: Set<*>?) = BundleConverter.wrapStringSet(ret)

	/**
	 * Takes a Bundle rather than a Set, so the conversion from the stored list happens inside
	 * BundleConverter.
	 */
	@RestrictTo(RestrictTo.Scope.LIBRARY)
	@kotlin.jvm.JvmStatic fun getStringSet(ret: Bundle?, defValue: Set<String>?) = BundleConverter.getStringSet(ret, defValue)

	@RestrictTo(RestrictTo.Scope.LIBRARY)
	@kotlin.jvm.JvmStatic fun mapToBundle(map: Map<String, *>?): Bundle = BundleConverter.mapToBundle(map)

	@RestrictTo(RestrictTo.Scope.LIBRARY)
	@kotlin.jvm.JvmStatic fun bundleToMap(bundle: Bundle?): Map<String, Any> = BundleConverter.bundleToMap(bundle)

	/** Bundles hold string lists rather than sets, so a set is converted to a list. */
	@RestrictTo(RestrictTo.Scope.LIBRARY)
	@kotlin.jvm.JvmStatic fun setToList(set: Set<*>): ArrayList<String> = BundleConverter.setToList(set)

	@RestrictTo(RestrictTo.Scope.LIBRARY)
	@kotlin.jvm.JvmStatic fun listToSet(list: ArrayList<*>) = BundleConverter.listToSet(list)
}
