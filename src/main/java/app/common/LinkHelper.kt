/*
 * Turns matching share links inside text into clickable, colored, underlined spans, and opens URLs
 * in a browser. linkify first lets Linkify mark each match with a plain URLSpan, then replaces it
 * with a UrlLinkSpan that holds an http-prefixed URL and the highlight color. setLinkListener is
 * called afterwards to attach one click listener to every such span.
 */
package app.common

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.URLSpan
import android.text.util.Linkify
import android.view.View
import androidx.annotation.ColorInt
import app.logging.Logger
import app.span.BaseClickableSpan
import java.util.regex.Pattern

object LinkHelper {

    // 不以 http 开头的链接补上 "http://"
    fun ensureHttp(url: String): String {
        return if (url.indexOf("http") != 0) "http://$url" else url
    }

    fun openInBrowser(context: Context, url: String) {
        val intent = Intent()
        intent.action = "android.intent.action.VIEW"
        intent.data = Uri.parse(url)
        // A non-activity context needs a new task to start an activity; if no app can handle the
        // intent, the failure is logged and not thrown.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("com.android.browser.application_id", context.packageName)
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            Logger.exception("tag", "openBrowser fail: intent=$intent", e)
        }
    }

    /**
     * This reaches only spans already in the text, so it must run after linkify, and every span
     * gets the same listener.
     */
    fun setLinkListener(spanned: Spanned, listener: UrlLinkSpan.OnLinkClickListener) {
        val spans: Array<UrlLinkSpan> =
            spanned.getSpans(0, spanned.length, UrlLinkSpan::class.java)
        for (span in spans) {
            span.listener = listener
        }
    }

    fun linkify(text: CharSequence, @ColorInt highColor: Int = -0xa8946b): Spannable {
        val spannable = SpannableString.valueOf(text)
        // The pattern allows an optional http or https scheme, optional subdomains, a fixed host,
        // and any path or query after it; the empty prefix keeps each URL exactly as matched.
        Linkify.addLinks(
            spannable,
            Pattern.compile("(https?://)?([\\da-z.-]+\\.)?(share\\.example)((\\?|/\\?|/)[A-Za-z0-9_\\-—#$¥&=]*)*"),
            ""
        )
        val spans = spannable.getSpans(0, spannable.length, URLSpan::class.java)
        spans?.forEach { span ->
            val start: Int = spannable.getSpanStart(span)
            val end: Int = spannable.getSpanEnd(span)
            spannable.removeSpan(span)
            val url = ensureHttp(span.url)
            val urlLinkSpan = UrlLinkSpan(url, highColor)
            spannable.setSpan(
                urlLinkSpan,
                start,
                end,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        return spannable
    }

    class UrlLinkSpan(
        val url: String,
        @ColorInt
        val highColor: Int
    ) : BaseClickableSpan() {

        var listener: OnLinkClickListener? = null

        override fun onClick(v: View) {
            super.onClick(v)
            listener?.onLinkClick(v, url)
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.color = highColor
            ds.isUnderlineText = true
        }

        interface OnLinkClickListener {
            fun onLinkClick(view: View, url: String)
        }
    }
}
