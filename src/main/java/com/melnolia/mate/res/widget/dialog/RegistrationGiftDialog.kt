/*
 * A full-width reward dialog that shows gift text and a "+number" count, plus a custom toast for
 * added diamonds. onCreate inflates the binding that setRewards and showDiamondToast read, so both
 * must run after the dialog is created. Pressing the button hides the content, dismisses after a
 * short delay, then runs the caller's callback on the main thread.
 */
package com.melnolia.mate.res.widget.dialog

import android.app.Activity
import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatDialog
import app.common.ResourceUtils
import com.belrovio.res.R
import com.belrovio.res.databinding.DialogRegistrationGifBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RegistrationGiftDialog(val activity: Activity) : AppCompatDialog(activity, R.style.DialogStyle) {
    /**
     * This is assigned only in onCreate. Calling setRewards, or showDiamondToast with its default
     * view, before the dialog is created throws UninitializedPropertyAccessException.
     */
    lateinit var binding: DialogRegistrationGifBinding
    /**
     * Defaults to a no-op, so closing works even when setClickCallback was never called.
     */
    private var clickCallback: () -> Unit = {}
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogRegistrationGifBinding.inflateWithGroup(activity.layoutInflater, null, false)
        setContentView(binding.root)

        window?.setLayout(MATCH_PARENT, WRAP_CONTENT)
        window?.setWindowAnimations(R.style.GifDialogStyle);
        binding.apply {
            button.setOnClickListener {
                onCloseClicked(it)
            }
        }
    }

    /**
     * The content is hidden at once and the background cleared. The dialog is dismissed about 200
     * ms later, and the callback runs about 700 ms after the click.
     */
    private fun onCloseClicked(view: View) {
        binding.group.visibility = View.INVISIBLE
        binding.ll_layout.background = null
        CoroutineScope(Dispatchers.Default).launch {
            delay(200L)
            this@RegistrationGiftDialog.dismiss()
            delay(500L)
            withContext(Dispatchers.Main) {
                clickCallback()
            }
        }

    }

    /**
     * A null argument keeps the text already in the layout. The count is always prefixed, so
     * number 3 shows "+3".
     */
    fun setRewards(gifUrl: String?, diamondIcon: String?, number: Int) {
        if (gifUrl != null) {
            binding.textView2.text = gifUrl
        }
        if (diamondIcon != null) {
            binding.textView3.text = diamondIcon
        }
        binding.st_num.text = "+" + number
    }

    /**
     * By default the toast is anchored to the dialog's ll_layout and reads "+100".
     */
    fun showDiamondToast(view: View = binding.ll_layout, text: String = "100") {
        val diamondView = LayoutInflater.from(activity).inflate(R.layout.toast_diamonds_add, null) as TextView
        diamondView.text = "+$text"
        val screenRect = Rect()
        view.getLocalVisibleRect(screenRect)
        val toast = Toast(activity)
        toast.duration = Toast.LENGTH_LONG
        toast.view = diamondView
        // The toast sits dp_25 in from the right edge. Its distance from the bottom equals the
        // bottom of the view's visible rect in its own coordinates, so a fully visible 300 px tall
        // view lifts it 300 px.
        toast.setGravity(Gravity.BOTTOM or Gravity.RIGHT, ResourceUtils.getDimensionPixelOffset(R.dimen.dp_25), screenRect.bottom)
        toast.show()
    }

    fun setClickCallback(click: () -> Unit) {
        clickCallback = click
    }
}
