/*
 * Small view helpers for converting units to pixels, showing and hiding the soft keyboard, looking
 * up colours and inflating layouts. The conversions use the system display metrics, and getColor
 * resolves against the application, so neither needs a Context from the caller.
 */
package app.ext

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import foundation.getApplication

/**
 * Example: on a display with density 2.0, 16f.dpToPx() returns 32f.
 */
fun Float.dpToPx(): Float {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this,
        Resources.getSystem().displayMetrics
    )
}

/**
 * COMPLEX_UNIT_PX returns the value unchanged.
 */
fun Float.pxToPx(): Float {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_PX,
        this,
        Resources.getSystem().displayMetrics
    )
}


/**
 * Unlike dp, this also applies the system font scale.
 */
fun Float.spToPx(): Float {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP,
        this,
        Resources.getSystem().displayMetrics
    )
}


fun EditText.hideKeyboard(flags: Int = 0) {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .hideSoftInputFromWindow(windowToken, flags)
}

fun EditText.showKeyboard(flags: Int = 0) {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .showSoftInput(this, flags)
}

/**
 * The receiver is a colour resource id, not a colour value.
 */
fun Int.getColor(): Int {
    return ContextCompat.getColor(getApplication(), this)
}

// 封装的 inflate 方法
fun Context.inflate(@LayoutRes resource: Int, root: ViewGroup?, attachToRoot: Boolean = false): View {
    // attachToRoot defaults to false, so root only supplies layout params and the caller adds the
    // view itself.
    return LayoutInflater.from(this).inflate(resource, root, attachToRoot)
}

fun Fragment.inflate(@LayoutRes resource: Int, root: ViewGroup?, attachToRoot: Boolean = false): View {
    return LayoutInflater.from(requireContext()).inflate(resource, root, attachToRoot)
}
