/*
 * Converts density-independent and scale-independent sizes to whole pixels with a context's
 * display metrics, using the application context from getApplication when no context is passed.
 */
package app.common

import android.content.Context
import android.util.TypedValue
import foundation.getApplication
import kotlin.jvm.JvmStatic

object DimensionUtils {
    @JvmStatic
    fun dpToPx(value: Float, context: Context = getAppContext()): Int {
        // toInt truncates toward zero, so 1.5dp at density 1.5 gives 2.25 and then 2 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.resources.displayMetrics).toInt()
    }


    @JvmStatic
    fun spToPx(value: Float, context: Context = getAppContext()): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, context.resources.displayMetrics).toInt()
    }

    fun getAppContext(): Context {
        return getApplication().applicationContext
    }
}
