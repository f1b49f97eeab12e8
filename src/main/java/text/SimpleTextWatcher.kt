/*
 * Gives all three TextWatcher callbacks empty bodies, so a subclass overrides only the ones it
 * needs.
 */
package text

import android.text.Editable
import android.text.TextWatcher

/**
 * 空实现的 TextWatcher，只需重写用到的回调
 */
open class SimpleTextWatcher : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) = Unit
}
