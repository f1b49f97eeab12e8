package app.overlay

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import java.lang.ref.WeakReference

/**
 * Shows overlay views (the dynamic banner, the PK start animation) over the started activity's content.
 * A global view moves to each activity that starts; any other stays on the activity it was first shown on.
 */
class KeyboardListenerHub private constructor() {

    private class Entry(val view: View, val global: Boolean)

    private val entries = LinkedHashMap<String, Entry>()

    private var current: WeakReference<Activity>? = null

    /** Called from the activity's onStart. */
    fun attach(activity: Activity) {
        current = WeakReference(activity)
        entries.values.filter { it.global }.forEach { show(it.view, activity) }
    }

    /** Called from the activity's onStop. */
    fun detach(activity: Activity) {
        if (current?.get() === activity) current = null
    }

    /** Shows [view] under [key], replacing a view shown earlier under the same key. */
    fun add(key: String, view: View, global: Boolean) {
        remove(key)
        entries[key] = Entry(view, global)
        current?.get()?.let { show(view, it) }
    }

    /** Takes the view shown under [key] off the screen. */
    fun remove(key: String) {
        val view = entries.remove(key)?.view ?: return
        (view.parent as? ViewGroup)?.removeView(view)
    }

    private fun show(view: View, activity: Activity) {
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        if (view.parent === content) return
        (view.parent as? ViewGroup)?.removeView(view)
        content.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    companion object {
        private val instance = KeyboardListenerHub()

        @JvmStatic
        fun getInstance(): KeyboardListenerHub = instance
    }
}
