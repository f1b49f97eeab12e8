/*
 * Wraps resource lookups for colors, drawables, dimensions, strings and plurals, each taking an
 * optional Context that defaults to the application context. The numbered variants take an
 * explicit context and array arguments; the unnumbered ones forward to them or, for vararg
 * strings, call resources directly. Null results from ContextCompat become
 * Resources.NotFoundException, so callers always get non-null values.
 */
package app.common

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import foundation.getApplication

object ResourceUtils {
    fun getColorStateList(@ColorRes id: Int, context: Context = getAppContext()): ColorStateList {
        val colorStateList = ContextCompat.getColorStateList(context, id)
        if (colorStateList == null) {
            // The message shows the id in hex, e.g. id 2131034112 gives #0x7f050000.
            throw Resources.NotFoundException("ColorStateList resource ID: #0x" + Integer.toHexString(id))
        }

        return colorStateList
    }

    fun getDrawable(@DrawableRes id: Int, context: Context = getAppContext()): Drawable {
        val drawable = ContextCompat.getDrawable(context, id)
        if (drawable == null) {
            throw Resources.NotFoundException("Drawable resource ID: #0x" + Integer.toHexString(id))
        }

        return drawable
    }

    fun getAppContext(): Context {
        return getApplication().applicationContext
    }

    @ColorInt
    fun getColor(@ColorRes id: Int, context: Context = getAppContext()): Int {
        return ContextCompat.getColor(context, id)
    }

    fun getDimension2(@DimenRes id: Int, context: Context = getAppContext()): Float {
        return context.resources.getDimension(id)
    }

    fun getDimensionPixelOffset2(@DimenRes id: Int, context: Context = getAppContext()): Int {
        // Truncates the size to whole pixels.
        return context.resources.getDimensionPixelOffset(id)
    }

    fun getDimensionPixelSize2(@DimenRes id: Int, context: Context = getAppContext()): Int {
        // Rounds the size to whole pixels, giving at least 1 for any non-zero size.
        return context.resources.getDimensionPixelSize(id)
    }

    fun getQuantityString2(@PluralsRes id: Int, quantity: Int, formatArgs: Array<out Any>, context: Context = getAppContext()): String {
        // Quantity picks the plural form; spreading formatArgs passes each element as its own
        // format argument.
        return context.resources.getQuantityString(id, quantity, *formatArgs)
    }

    fun getString4(@StringRes id: Int, context: Context = getAppContext()): String {
        return context.resources.getString(id)
    }

    fun getFormattedString(@StringRes id: Int, formatArgs: Array<out Any>, context: Context = getAppContext()): String {
        // Spreading the array passes each element as a separate format argument, not the array as
        // one.
        return context.resources.getString(id, *formatArgs)
    }

    fun getString(@StringRes id: Int, context: Context = getAppContext()): String = getString4(id, context)

    /**
     * Always uses the application context; a call with a single Context argument matches the
     * non-vararg overload above, so it is not taken as a format argument.
     */
    fun getString(@StringRes id: Int, vararg formatArgs: Any?): String =
        getAppContext().resources.getString(id, *formatArgs)

    /**
     * Forwards to the vararg getString, so it also always uses the application context.
     */
    fun getFormattedString(@StringRes id: Int, vararg formatArgs: Any?): String = getString(id, *formatArgs)

    fun getDimension(@DimenRes id: Int, context: Context = getAppContext()): Float = getDimension2(id, context)

    fun getDimensionPixelSize(@DimenRes id: Int, context: Context = getAppContext()): Int =
        getDimensionPixelSize2(id, context)

    fun getDimensionPixelOffset(@DimenRes id: Int, context: Context = getAppContext()): Int =
        getDimensionPixelOffset2(id, context)

    /**
     * formatArgs is already an array here and is passed on unchanged, then spread in
     * getQuantityString2; there is no context parameter, so the application context is used.
     */
    fun getQuantityString(@PluralsRes id: Int, quantity: Int, vararg formatArgs: Any): String =
        getQuantityString2(id, quantity, formatArgs)
}
