package app.prinetia

import android.content.SharedPreferences
import app.pritetor.core.NamedPreferences

/** Merges two preferences: values in [blsp] take precedence over those
 * from the lazily created [prinetia]. */
internal class MergedSharedPreferences(
	@kotlin.jvm.JvmField val blsp: NamedPreferences,
	prinetiaProvider: () -> SharedPreferences) : SharedPreferences {
	@kotlin.jvm.JvmField
	internal val prinetia: Lazy<SharedPreferences> = lazy(prinetiaProvider)

	inner class MergedEditor internal constructor(internal val blEditor: SharedPreferences.Editor) : SharedPreferences.Editor {
		internal var cleared = false
		// Keys also to be removed from prinetia, so a removed blsp value does not fall back to an
		// older prinetia value on read. A null key may be stored; duplicates collapse.
		internal val removedKeys = LinkedHashSet<String?>()

		/**
		 * Mirrors a pending clear() and any removed keys onto the prinetia
		 * preferences.
		 */
		private fun applyPending() {
			// Only built when a clear or removal is pending, so edits that just put values never
			// force creation of the lazy prinetia.
			if (cleared || removedKeys.isNotEmpty()) {
				val prinetia = prinetia2.edit()
				if (cleared) {
					prinetia.clear()
				}
				for (key in removedKeys) {
					prinetia.remove(key)
				}
				prinetia.apply()
			}
		}

		override fun apply() {
			blEditor.apply()
			applyPending()
		}

		override fun clear(): SharedPreferences.Editor {
			blEditor.clear()
			cleared = true
			return this
		}

		// The result reflects blsp only; the mirrored prinetia changes go through apply() and may not
		// be written yet.
		override fun commit(): Boolean {
			applyPending()
			return blEditor.commit()
		}

		override fun putString(key: String?, value: String?): SharedPreferences.Editor {
			blEditor.putString(key, value)
			// A null value means removal, so the key is also removed from prinetia to stop its old
			// value showing through.
			if (value == null) {
				removedKeys.add(key)
			}
			return this
		}

		override fun putStringSet(key: String?, values: Set<String>?): SharedPreferences.Editor {
			blEditor.putStringSet(key, values)
			if (values == null) {
				removedKeys.add(key)
			}
			return this
		}

		override fun remove(key: String?): SharedPreferences.Editor {
			blEditor.remove(key)
			removedKeys.add(key)
			return this
		}

		// Non-null puts touch blsp only; the blsp value shadows any prinetia entry for the same key.
		override fun putBoolean(key: String?, value: Boolean): SharedPreferences.Editor {
			blEditor.putBoolean(key, value)
			return this
		}

		override fun putFloat(key: String?, value: Float): SharedPreferences.Editor {
			blEditor.putFloat(key, value)
			return this
		}

		override fun putInt(key: String?, value: Int): SharedPreferences.Editor {
			blEditor.putInt(key, value)
			return this
		}

		override fun putLong(key: String?, value: Long): SharedPreferences.Editor {
			blEditor.putLong(key, value)
			return this
		}
	} // End of MergedEditor

	/**
	 * Reading this creates prinetia on first use.
	 */
	private val prinetia2: SharedPreferences
		get() = prinetia.value

	override fun contains(key: String?): Boolean {
		return blsp.contains(key) || prinetia2.contains(key)
	}

	override fun edit(): SharedPreferences.Editor {
		return MergedEditor(blsp.edit())
	}

	override fun getAll(): Map<String, *> {
		// prinetia entries go in first and blsp overlays them, so blsp wins for keys in both.
		val all = LinkedHashMap<String, Any?>(prinetia2.all)
		all.putAll(blsp.all)
		return all
	}

	override fun getBoolean(key: String?, defValue: Boolean): Boolean {
		// A missing key (null) falls back to prinetia; a stored value of another type throws
		// ClassCastException.
		return blsp.getObject<Any?>(key) as Boolean? ?: prinetia2.getBoolean(key, defValue)
	}

	override fun getFloat(key: String?, defValue: Float): Float {
		return blsp.getObject<Any?>(key) as Float? ?: prinetia2.getFloat(key, defValue)
	}

	override fun getInt(key: String?, defValue: Int): Int {
		return blsp.getObject<Any?>(key) as Int? ?: prinetia2.getInt(key, defValue)
	}

	override fun getLong(key: String?, defValue: Long): Long {
		return blsp.getObject<Any?>(key) as Long? ?: prinetia2.getLong(key, defValue)
	}

	override fun getString(key: String?, defValue: String?): String? {
		val obj = blsp.getObject<Any?>(key)
		return (obj as String?) ?: prinetia2.getString(key, defValue)
	}

	override fun getStringSet(key: String?, defValues: Set<String>?): Set<String>? {
		return (blsp.getObject<Any?>(key) as List<String>?)?.toSet() ?: prinetia2.getStringSet(key, defValues)
	}

	override fun registerOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
		blsp.registerOnSharedPreferenceChangeListener(listener)
		// Only blsp notifies listeners; the prinetia preferences are pull only.
	}

	override fun unregisterOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
		blsp.unregisterOnSharedPreferenceChangeListener(listener)
	}
}
