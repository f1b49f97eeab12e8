/*
 * Keeps one ViewScope per view in a tag, creating and registering it on first access.
 */
package app.scope2

import android.view.View
import com.melnolia.mate.base.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

val View.viewScope: ViewScope
    get() {
        val tag = getTag(R.id.key_view_scope)
        var scope: ViewScope? = null
        if (tag is ViewScope) {
            scope = tag
        }
        // Detach clears the tag, so the next access after detaching builds a new scope.
        if (scope == null) {
            scope = ViewScope(this, SupervisorJob().plus(Dispatchers.Main.immediate))
            setTag(R.id.key_view_scope, scope)
            scope.register()
        }

        return scope
    }
