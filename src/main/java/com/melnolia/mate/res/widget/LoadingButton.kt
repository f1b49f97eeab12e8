/*
 * Shows a text button that can swap its label for a progress spinner while work runs, then restore
 * it. The label, from the loadingBtn_text attribute or setText, is kept in savedText; showLoading
 * copies the visible label there before blanking it, and hideLoading writes it back. Clicks pass
 * only when the button is enabled, not loading, and more than 500 ms after the last accepted
 * click.
 */
package com.melnolia.mate.res.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.hjq.shape.view.ShapeTextView
import com.belrovio.res.R
import kotlin.jvm.internal.Ref

class LoadingButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var loading: Boolean = false
    private val lock = Any()

    private var savedText: CharSequence? = null

    /**
     * Looked up with findViewById on every access, so it can only be used after the inflate in
     * init.
     */
    private val btn: ShapeTextView get() = findViewById(R.id.loadingBtn)
    private val pb: ProgressBar get() = findViewById(R.id.pbLoading)

    init {
        inflate(context, R.layout.view_loading_button, this)

        val a = context.obtainStyledAttributes(attrs, R.styleable.loadingBtn)

        savedText = a.getText(R.styleable.loadingBtn_text)

        a.recycle()

        setText(savedText)
    }

    fun showLoading() {
        if (loading) return
        synchronized(lock) {
            savedText = btn.getText()
            btn.text = ""
            pb.visibility = View.VISIBLE

            loading = true
        }
    }

    fun hideLoading() {
        if (!loading) return
        synchronized(lock) {
            btn.text = savedText
            pb.visibility = View.GONE

            loading = false
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        btn.isEnabled = enabled
    }

    fun setOnClickListener(event: () -> Unit) {
        val lastClickAt = Ref.LongRef()
        super.setOnClickListener {
            // lastClickAt starts at 0, so the first click passes; after one accepted at 1000 ms, a
            // click at 1400 ms is dropped and one at 1501 ms passes.
            if (isEnabled && !loading && System.currentTimeMillis() - lastClickAt.element > 500 && !loading) {
                lastClickAt.element = System.currentTimeMillis()
                event()
            }
        }
    }

    fun setText(sequence: CharSequence?) {
        btn.text = sequence
        savedText = sequence
    }
}
