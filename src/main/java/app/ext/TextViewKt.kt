/*
 * Text helpers for TextView and EditText: a length limit counted in code points with an optional
 * toast and live counter, a looping dots animation, manual line wrapping that keeps spans, text
 * access with optional trimming, a coloured mention span, setText that moves the cursor to the
 * end, and full-width to half-width conversion. wrapText is reached only through
 * applyWrapTextOnLayout, which waits for a global layout so the view width is known.
 */
package app.ext

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.graphics.Paint
import android.graphics.Typeface
import android.text.Editable
import android.text.InputFilter
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.TextView
import app.common.ResourceUtils
import app.toast.ToastHelper
import com.melnolia.mate.core.R

@SuppressLint("SetTextI18n")
fun EditText.setMaxLength(maxLength: Int, showTips: Boolean = false, view: TextView? = null) {
    // Assigning a new array replaces every filter set on the EditText before, so this filter is
    // the only one afterwards.
    filters = arrayOf(object : InputFilter {
        override fun filter(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int
        ): CharSequence? {

            val message = {
                if (showTips) {
                    ToastHelper.showShortToast(
                        ResourceUtils.getFormattedString(
                            R.string.edittext_text_length_limit_tips,
                            maxLength
                        )
                    )
                }
            }
            // Lengths are counted in code points, so a surrogate pair such as an emoji counts as
            // one toward maxLength.
            val sourceCount = source.toString().let { it.codePointCount(0, it.length) }
            // count is what remains of the existing text once the replaced range dstart..dend is
            // removed.
            val count = dest.toString().let { it.codePointCount(0, it.length) } - (dend - dstart)
            // Example: maxLength 10, existing text of 8 code points, nothing replaced, pasting 5:
            // keepLength is 2, so the last branch keeps the first two chars of source.
            val keepLength = maxLength - count
            // Returning an empty string rejects the input; returning null accepts source
            // unchanged.
            if (keepLength <= 0) {
                message.invoke()
                return ""
            } else if (keepLength >= sourceCount) {
                return null
            } else {
                // If the cut would fall just after a high surrogate, the index steps back one char
                // so a surrogate pair is not split; if that leaves nothing to keep, the input is
                // rejected.
                var keepEndIndex = start + keepLength
                // keepEndIndex > start ，否则会截取异常
                if (Character.isHighSurrogate(source[keepEndIndex - 1])
                    && --keepEndIndex == start
                ) {
                    message.invoke()
                    return ""
                }
                // The tip is shown whenever input is shortened, not only when it is rejected
                // outright.
                message.invoke()
                return source.subSequence(start, keepEndIndex)
            }
        }
    })

    if (view != null) {
        addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {}

            override fun beforeTextChanged(
                sequence: CharSequence?, start: Int, count: Int, after: Int
            ) {
            }

            override fun onTextChanged(
                sequence: CharSequence?, start: Int, before: Int, count: Int
            ) {
                // Shows the code-point count of the whole current text, for example 3/20; it is
                // first set on the first text change.
                view.text = "${sequence?.toString()?.let { it.codePointCount(0, it.length) } ?: 0}/$maxLength"
            }
        })
    }
}


/**
 * Animates from 0 to dots.size, and the modulo maps the end value 3 back to index 0; it repeats
 * until the returned animator is cancelled.
 */
fun TextView.startDotsAnimation(string: String): ValueAnimator? {
    val dots = arrayOf(".    ", ". .  ", ". . .")
    return ValueAnimator.ofInt(0, dots.size).setDuration(1500).apply {
        repeatCount = ValueAnimator.INFINITE
        addUpdateListener {
            // 取变化值
            val index = it.animatedValue as Int
            // 设置内容
            val text: CharSequence = string + dots[index % dots.size]
            setText(text)
        }
    }.also {
        it.start()
    }
}

// 基于TextView换行
private fun wrapText(tv: TextView): CharSequence {
    val text = tv.text
    val textView = tv.text.toString()
    val textPaint: Paint = tv.paint
    // Usable line width excludes horizontal padding, which is why wrapping waits for layout.
    val width = (tv.width - tv.paddingLeft - tv.paddingRight).toFloat()
    val s = textView.replace("\r".toRegex(), "")
    // replace with a plain string is a literal replace, not a regex, so it removes only the
    // two-char sequence backslash s; the text is then split into its lines.
    val arr = s.replace("\\s", "").split("\n").toTypedArray()
    val arrStrBuffer = StringBuilder()
    for (value in arr) {
        // Lines that fit are copied as they are; longer lines are rebuilt char by char with a
        // newline before the first char that overflows.
        if (textPaint.measureText(value) <= width) {
            arrStrBuffer.append(value)
        } else {
            var b = 0f
            var i = 0
            while (i != value.length) {
                val s1 = "${value[i]}"
                val charWidth = textPaint.measureText(s1)
                b += charWidth
                if (b <= width) {
                    arrStrBuffer.append(s1)
                } else if (b == charWidth) {
                    // 单个字符已超出行宽时直接保留，避免死循环
                    arrStrBuffer.append(s1)
                } else {
                    arrStrBuffer.append("\n")
                    // Undoes the i++ below so the overflowing char is retried on the new line;
                    // example: width 100 and chars 40 wide turns abc into ab, newline, c.
                    i--
                    b = 0f
                }
                i++
            }
        }
        arrStrBuffer.append("\n")
    }
    // Every line got a trailing newline, and the last one is dropped again unless the original
    // text ended with one.
    if (!textView.endsWith("\n")) {
        arrStrBuffer.deleteCharAt(arrStrBuffer.length - 1)
    }

    var result: CharSequence = arrStrBuffer
    // For spanned text, the breaks are inserted into a copy of the original so its spans survive;
    // plain text is returned as the rebuilt string.
    if (text is Spanned) {
        val builder = SpannableStringBuilder(text)
        //换行后的文本有换行，才处理
        if (arrStrBuffer.toString().contains("\n")) {
            val align = arrStrBuffer.toString().split("\n").toTypedArray()
            var position = 0

            // 把换行插入原始富文本
            for (i in align.indices) {
                if (i != align.size - 1) {  // 非最后一个元素
                    position += align[i].length
                    // position walks the wrapped lines, and where the original already has a
                    // newline it is kept and skipped over; this matches positions only while both
                    // texts hold the same chars apart from the inserted breaks.
                    if (position >= builder.length || builder[position] != '\n') {
                        builder.insert(position, "\n")
                    }
                    position++
                }
            }
        }
        result = builder
    }
    return result
}

fun EditText.getText(trim: Boolean = false): String {
    // Null text yields an empty string; trim strips leading and trailing whitespace.
    return (text?.toString() ?: "").let {
        if (trim) {
            it.trim()
        } else {
            it
        }
    }
}

fun TextView.getText(trim: Boolean = false): String {
    return (text?.toString() ?: "").let {
        if (trim) {
            it.trim()
        } else {
            it
        }
    }
}

fun String.getMentionText(): CharSequence {
    // The @ prefix and the name are coloured together with color_s1.
    val mentionText = "@$this"
    val mentionTextSpannable = SpannableString(mentionText)
    val highlightSpan =
        ForegroundColorSpan(ResourceUtils.getColor(R.color.color_s1))
    mentionTextSpannable.setSpan(
        highlightSpan, 0, mentionTextSpannable.length,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    return mentionTextSpannable
}

fun EditText.isEmptyText(): Boolean {
    return text == null || text.toString().isEmpty()
}

fun TextView.isEmptyText(): Boolean {
    return text == null || text.isEmpty()
}

fun TextView.applyWrapTextOnLayout() {
    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Removed first, so the setText below, which lays the view out again, does not run the
            // wrap a second time.
            viewTreeObserver.removeOnGlobalLayoutListener(this)
            val text = wrapText(this@applyWrapTextOnLayout)
            if (!TextUtils.isEmpty(text)) {
                setText(text)
            }
        }
    })
}

fun EditText.setTextKeepCursor(text: CharSequence?) {
    setText(text ?: "")
    // Puts the cursor at the end of the new text; null becomes empty text with the cursor at 0.
    setSelection(this.text?.length ?: 0)
}

fun EditText.setTextKeepCursor(text: String?) {
    setText(text ?: "")
    setSelection(this.text?.length ?: 0)
}

fun TextView.setTypefaceIfChanged(newTypeface: Typeface?) {
    // Compares with equals and skips the assignment when the typeface is unchanged.
    if (typeface != newTypeface) {
        typeface = newTypeface
    }
}

fun String.toHalfWidth(): String {
    val charArray = this.toCharArray()
    for (i in charArray.indices) {
        // The ideographic space becomes an ASCII space, and chars from 65281 up to 65375 shift
        // down by 65248 into ASCII 33..126; for example full-width A (65313) becomes A (65).
        if (charArray[i] == 12288.toChar()) {
            charArray[i] = ' '
        } else if (charArray[i] >= 65281.toChar() && charArray[i] < 65375.toChar()) {
            charArray[i] = (charArray[i] - 65248)
        }
    }
    return String(charArray)
}
